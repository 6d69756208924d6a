/*
 * Declares reactive quick-message access: each call returns an Observable, and insert, update and
 * delete take any number of messages, matching the DAO's Long list and Int results.
 */
package com.bravodex.core.data

import io.reactivex.Observable
import com.drabefen.fastmeetingcloud.QuickMessage

interface QuickMessageRepository {

    /**
     * Emits the stored quick messages.
     */
    fun getQuickMessages(): Observable<List<QuickMessage>>

    fun insert(vararg quickMessage: QuickMessage): Observable<List<Long>>

    fun delete(vararg quickMessage: QuickMessage): Observable<Int>

    fun update(vararg quickMessage: QuickMessage): Observable<Int>

}
