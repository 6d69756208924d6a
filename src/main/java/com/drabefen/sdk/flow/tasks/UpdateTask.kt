/*
 * Checks for an update through the repository using the request last stored by setUpdateDto, and
 * reports the result to the callback under the CHECK_UPDATE step without taskId or action.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.repository.request.UpdateRequestDto

/**
 * 升级任务
 *
 * @param loginManagerCallback LoginManagerCallback
 * @param uiScheduler Scheduler?
 */
class UpdateTask(
        loginManagerCallback: LoginManagerCallback,
       uiScheduler: Scheduler? = null
) : LoginBaseTask(uiScheduler) {
    private val loginCallback = loginManagerCallback
    private var updateRequest: UpdateRequestDto? = null

    override fun runTaskInner(taskId: Long, action: Long) {
        // updateRequest stays null until setUpdateDto is called and is read only when the task
        // runs. A null repository skips the check with no callback.
        repository?.checkUpdate(
                updateRequest
        )?.doWork({ throwable, code ->
            loginCallback.onBlockFailed(
                    FsProcessStep.CHECK_UPDATE,
                    code,
                    throwable.toString()
            )
        }, { t ->
            loginCallback.onSuccess(FsProcessStep.CHECK_UPDATE, t)
        })
    }

    fun setUpdateDto(updateRequestDto: UpdateRequestDto?) {
        updateRequest = updateRequestDto
    }

}
