/*
 * Refreshes the login token through the repository and reports the outcome to the callback under
 * the TOKEN step, forwarding taskId and action. Returned login info goes to resultListener before
 * onSuccess, and an error goes to onBlockFailed with its code and message.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback

/**
 * 刷新登录的token
 *
 * @param loginManagerCallback LoginManagerCallback
 * @param type String
 * @param refreshToken String
 * @param uiSchedulers Scheduler?
 */
class LoginRefreshTokenTask(
        loginManagerCallback: LoginManagerCallback,
        type: String,
        refreshToken: String,
        uiSchedulers: Scheduler? = null
) : LoginBaseTask(uiSchedulers) {
    private val loginCallback = loginManagerCallback
    private val tokenType = type
    private val refreshTokenValue = refreshToken

    override fun runTaskInner(taskId: Long, action: Long) {
        // When repository is null, the safe call skips the request and no callback fires.
        repository?.refreshToken(tokenType, refreshTokenValue)?.doWork(
                { throwable, code ->
                    loginCallback.onBlockFailed(
                            FsProcessStep.TOKEN,
                            code,
                            throwable?.message.toString(),
                            taskId, action
                    )
                }, {
            // A success carrying null login info is still reported as a failure, with only the
            // step, taskId and action.
            it?.let { loginInfo ->
                resultListener.refreshToken(loginInfo)
                loginCallback.onSuccess(FsProcessStep.TOKEN, loginInfo, taskId, action)
            } ?: loginCallback.onBlockFailed(FsProcessStep.TOKEN, taskId = taskId, action = action)
        })
    }

}
