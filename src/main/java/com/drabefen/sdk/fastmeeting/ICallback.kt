package com.drabefen.sdk.fastmeeting

import com.drabefen.sdk.annotation.FsProcessStep

/**
 * Hears the steps of the login manager's task chain end: with success and the step's data, or
 * with a failure code and message.
 */
interface ICallback {
    /**
     * These defaults apply to Kotlin callers only; Java callers pass every argument. A taskId of
     * -1 means the step has no native task, as TaskProcess reads it.
     */
    fun onSuccess(fsProcessStep: FsProcessStep, any: Any? = null, taskId: Long = -1L, action: Long = -1L)

    fun onBlockFailed(processStep: FsProcessStep, code: Int = -1, msg: String = "", taskId: Long = -1L, action: Long = -1L)
}
