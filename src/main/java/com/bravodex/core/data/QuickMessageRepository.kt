package com.bravodex.core.data

import com.drabefen.fastmeetingcloud.FlowableBridge
import com.drabefen.fastmeetingcloud.QuickMessage

interface QuickMessageRepository {

    /**
     * Emits the stored quick messages.
     */
    fun getQuickMessages(): FlowableBridge<List<QuickMessage>>

    /**
     * Emits one row id per inserted message, in argument order.
     */
    fun insert(vararg quickMessage: QuickMessage): FlowableBridge<List<Long>>

    /**
     * Emits the number of rows removed.
     */
    fun delete(vararg quickMessage: QuickMessage): FlowableBridge<Int>

    /**
     * Emits the number of rows changed.
     */
    fun update(vararg quickMessage: QuickMessage): FlowableBridge<Int>

}
