/*
 * Runs the local-configuration step of login. It requests the repository's local config stream
 * through doWork and reports any failure to the login callback as a blocked GET_LOCAL_CONFIG step.
 * Results are checked with a LocalConfigResultHandler that is given this task.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback

class LoginQueryLocalFeatureTask(
    loginManagerCallback: LoginManagerCallback,
    uiSchedulers: Scheduler? = null
) : LoginBaseTask(uiSchedulers) {

    internal val loginCallback = loginManagerCallback

    override fun runTaskInner(taskId: Long, action: Long) {
        // With no cloud repository the step returns at once and neither callback fires.
        val flowable = getCloudRepository()?.localConfig() ?: return
        doWork(flowable, { throwable, code ->
            loginCallback.onBlockFailed(
                FsProcessStep.GET_LOCAL_CONFIG, code,
                "${throwable?.message}", taskId,
                action
            )
        }, {
            checkResult(
                it,
                loginCallback,
                FsProcessStep.GET_LOCAL_CONFIG,
                taskId,
                action,
                LocalConfigResultHandler(it, this)
            )
        })
    }
}
