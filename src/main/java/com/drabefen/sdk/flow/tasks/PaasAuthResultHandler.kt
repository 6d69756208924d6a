package com.drabefen.sdk.flow.tasks

import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.online.PaasOnlineManager
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.bean.PaasAuthInfo

/**
 * Ends the PaaS authorisation step of the login manager: a result code other than 1 fails the
 * step with the server's code and message; otherwise the online parameters are built from the
 * authorisation, the PaaS online login starts and the step succeeds.
 */
class PaasAuthResultHandler(
    private val response: BaseResponse<PaasAuthInfo>,
    private val task: LoginQueryPaasAuthInfoTask
) : (FsProcessStep, Long, Long) -> Unit {

    override fun invoke(step: FsProcessStep, taskId: Long, action: Long) {
        // Only resCode 1 is a success; any other code, zero included, fails the step.
        if (response.resCode != 1) {
            task.loginCallback.onBlockFailed(step, response.resCode, response.resMessage ?: "", taskId, action)
            return
        }
        MeetingProFlowResultListener(FastMeetingSDK.getInstance().context).onPaasOauth(response.result)
        // The online login is started before success is reported, so it is already under way when
        // the step ends.
        PaasOnlineManager.getInstance().loginPaas(task.buildOnlineParam(response.result), false)
        task.loginCallback.onSuccess(step, response.result, taskId, action)
    }
}
