package com.drabefen.sdk.flow.tasks

import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.bean.ConfigLocalDto

/**
 * Ends the local-feature step of the login manager: a non-zero server code fails the step with
 * the server's code and message; otherwise the features are stored and the step succeeds.
 */
class LocalConfigResultHandler(
    private val response: BaseResponse<ConfigLocalDto>,
    private val task: LoginQueryLocalFeatureTask
) : (FsProcessStep, Long, Long) -> Unit {

    override fun invoke(step: FsProcessStep, taskId: Long, action: Long) {
        // Success here is code 0, unlike the room, user and PaaS handlers, which need resCode 1.
        if (response.code != 0) {
            // A missing server message is reported as an empty string.
            task.loginCallback.onBlockFailed(step, response.code, response.message ?: "", taskId, action)
            return
        }
        // The features are stored before the step is reported a success.
        MeetingProFlowResultListener(FastMeetingSDK.getInstance().context).onGetLocalConfig(response.result)
        task.loginCallback.onSuccess(step, response.result, taskId, action)
    }
}
