package com.drabefen.sdk.flow.tasks

import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.bean.CurrentUserInfo

/**
 * Ends the user-information step of the login manager: a result code other than 1 fails the step
 * with the server's code and message; otherwise the user is stored and logged in to the meeting
 * server, whose answer ends the step.
 */
class UserInfoResultHandler(
    private val response: BaseResponse<CurrentUserInfo>,
    private val task: LoginQueryUserInfoTask,
    private val taskId: Long,
    private val action: Long
) : (FsProcessStep, Long, Long) -> Unit {

    override fun invoke(step: FsProcessStep, stepTaskId: Long, stepAction: Long) {
        // Only resCode 1 is a success.
        if (response.resCode != 1) {
            task.loginCallback.onBlockFailed(step, response.resCode, response.resMessage ?: "", taskId, action)
            return
        }
        MeetingProFlowResultListener(FastMeetingSDK.getInstance().context).onGetUserInfo(response.userInfo)
        // No onSuccess here. The step is ended through loginUser, which gets the taskId and action
        // given at construction rather than those passed to invoke.
        task.loginUser(response.userInfo, taskId, action)
    }
}
