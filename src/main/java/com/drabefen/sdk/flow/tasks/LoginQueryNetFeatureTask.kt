/*
 * Queries the network features the current server supports. The repository's netConfig stream runs
 * through doWork, failures are reported as blocked GET_NET_CONFIG steps, and results are checked
 * by a NetFeatureResultHandler that also gets the task and action ids.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.configcenter.ConfigChannelModel
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback

/**
 * 查询当前服务器支持的网络功能
 */
class LoginQueryNetFeatureTask(
    loginManagerCallback: LoginManagerCallback,
    uiSchedulers: Scheduler? = null
) : LoginBaseTask(uiSchedulers) {

    internal val loginCallback = loginManagerCallback

    override fun runTaskInner(taskId: Long, action: Long) {
        val flowable = getCloudRepository()?.netConfig() ?: return
        doWork(flowable, { throwable, code ->
            if (!ConfigChannelModel.getInstance().fspConfigState && ConfigChannelModel.getInstance().ssConfigState) {
                loginCallback.onBlockFailed(
                    FsProcessStep.GET_NET_CONFIG, -990005,
                    "", taskId, action
                )
            } else {
                loginCallback.onBlockFailed(
                    FsProcessStep.GET_NET_CONFIG, code, "${throwable?.message}",
                    taskId, action
                )
            }
        }, {
            checkResult(
                it,
                loginCallback,
                FsProcessStep.GET_NET_CONFIG,
                taskId,
                action,
                NetFeatureResultHandler(it, this, taskId, action)
            )
        })
    }
}
