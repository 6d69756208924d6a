package com.drabefen.sdk.flow.tasks

import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.bean.PreRoomInfo

/**
 * Ends the room-information step of the login manager: a result code other than 1 fails the step
 * with the server's code and message; otherwise the room is stored (as a third-party room when
 * the task is for one) and the step succeeds.
 */
class RoomInfoResultHandler(
    private val response: BaseResponse<PreRoomInfo>,
    private val task: LoginQueryRoomInfoTask
) : (FsProcessStep, Long, Long) -> Unit {

    override fun invoke(step: FsProcessStep, taskId: Long, action: Long) {
        // Only resCode 1 is a success; a missing message is reported as an empty string.
        if (response.resCode != 1) {
            task.loginCallback.onBlockFailed(step, response.resCode, response.resMessage ?: "", taskId, action)
            return
        }
        val resultListener = MeetingProFlowResultListener(FastMeetingSDK.getInstance().context)
        // isThird only chooses how the room is stored; onSuccess gets the same room either way.
        if (task.isThird) {
            resultListener.onThirdGetRoomInfo(response.roomInfo)
        } else {
            resultListener.onGetRoomInfo(response.roomInfo)
        }
        task.loginCallback.onSuccess(step, response.roomInfo, taskId, action)
    }
}
