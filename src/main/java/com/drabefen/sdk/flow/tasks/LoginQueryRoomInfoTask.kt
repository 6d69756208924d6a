/*
 * Fetches information for one room id through doWork. Failures are reported as a blocked
 * GET_ROOM_INFO step, and results go to RoomInfoResultHandler together with this task.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback

class LoginQueryRoomInfoTask(
    loginManagerCallback: LoginManagerCallback, private val roomId: Long,
    uiSchedulers: Scheduler? = null, val isThird: Boolean = false
) : LoginBaseTask(uiSchedulers) {

    internal val loginCallback = loginManagerCallback

    override fun runTaskInner(taskId: Long, action: Long) {
        val flowable = getCloudRepository()?.roomInfo(roomId) ?: return
        // Unlike the other login steps, these reports pass no task or action ids; the result check
        // uses 0 for both, and a null error message becomes an empty string.
        doWork(flowable, { throwable, code ->
            loginCallback.onBlockFailed(
                FsProcessStep.GET_ROOM_INFO, code,
                throwable?.message ?: ""
            )
        }, {
            checkResult(
                it,
                loginCallback,
                FsProcessStep.GET_ROOM_INFO,
                0L, 0L,
                RoomInfoResultHandler(it, this)
            )
        })
    }


}
