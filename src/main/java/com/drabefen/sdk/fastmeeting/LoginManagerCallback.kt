package com.drabefen.sdk.fastmeeting

import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.repository.bean.ServerAddress

/**
 * Full listener of the login manager: besides step results, the address lookup, state texts,
 * password and locked-room prompts, and the data a task asks for before it runs.
 */
interface LoginManagerCallback : ICallback {
    /**
     * The empty defaults let an implementer override only what it needs. The two address callbacks
     * have no default and must be implemented.
     */
    fun onActionStart() {}

    fun onState(key: Long, msg: String) {}

    fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>)

    fun onAddressFailed(fsProcessStep: FsProcessStep, code: Int = -1, msg: String = "", isPublicServer: Boolean? = null)

    fun inputPassword(function: (String, Boolean) -> Unit) {}

    fun roomLockedWaiting(function: (Boolean) -> Unit) {}

    fun releaseFlow(requestType: Int) {}

    /**
     * Returns null unless overridden, so the task gets no extra data.
     */
    fun getTaskNeedInfo(task: LoginBaseTask): Any? = null
}
