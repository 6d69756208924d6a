package com.drabefen.sdk.flow.tasks

import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.bean.NetCharacteristic

/**
 * Ends the network-feature step of the login manager: a non-zero server code fails the step;
 * otherwise the features are stored and the step succeeds under the task's id and action.
 */
class NetFeatureResultHandler(
    private val response: BaseResponse<List<NetCharacteristic>>,
    private val task: LoginQueryNetFeatureTask,
    private val taskId: Long,
    private val action: Long
) : (FsProcessStep, Long, Long) -> Unit {

    override fun invoke(step: FsProcessStep, stepTaskId: Long, stepAction: Long) {
        // Success is code 0 here, as for the local features.
        if (response.code != 0) {
            // Both outcomes report with the taskId and action given at construction, not
            // stepTaskId and stepAction.
            task.loginCallback.onBlockFailed(step, response.code, response.message ?: "", taskId, action)
            return
        }
        // Stored before success is reported.
        MeetingProFlowResultListener(FastMeetingSDK.getInstance().context).onGetNetConfig(response.result)
        task.loginCallback.onSuccess(step, response.result, taskId, action)
    }
}
