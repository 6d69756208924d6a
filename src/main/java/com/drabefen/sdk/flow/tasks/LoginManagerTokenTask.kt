/*
 * Logs a terminal in with terminalLogin and passes the response, credentials and type to the
 * result listener before reporting TOKEN success. Errors and null responses become TOKEN block
 * failures carrying the task id and action.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback

class LoginManagerTokenTask constructor(
    private val loginManagerCallback: LoginManagerCallback,
    private val type: String, private val userName: String, private val password: String,
    private val appVersion: String, private val boardVersion: String,
    private val upLoadInfo: Boolean = false,
    uiSchedulers: Scheduler? = null
)
    : LoginBaseTask(uiSchedulers) {

    override fun runTaskInner(taskId: Long, action: Long) {

        // If repository is null, nothing runs and the callback is never invoked.
        repository?.apply {
            terminalLogin(type, userName, password)?.doWork({ t, errCode ->
                loginManagerCallback.onBlockFailed(FsProcessStep.TOKEN, errCode, t?.message.toString(), taskId, action)
            }, { response ->
                if (response == null) {
                    loginManagerCallback.onBlockFailed(FsProcessStep.TOKEN, taskId = taskId, action = action)
                    return@doWork
                }
                resultListener.onLogin(response, userName, password, type)
                loginManagerCallback.onSuccess(FsProcessStep.TOKEN, response, taskId, action)

                // App and board versions are uploaded only after a successful login, with the
                // default no-op error and result handlers.
                if (upLoadInfo) {
                    repository?.loadToServer(appVersion, boardVersion)?.doWork()
                }
            })
        }
    }

}
