/*
 * A task whose only work is to call the supplied runTaskBefore lambda with the task id and action.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler

class LoginManagerCommonTask constructor(
    uiSchedulers: Scheduler? = null,
    private val runTaskBefore: (taskId: Long, action: Long) -> Unit = { taskId: Long, action: Long -> }
)
    : LoginBaseTask(uiSchedulers) {

    override fun runTaskInner(taskId: Long, action: Long) {
        runTaskBefore(taskId, action)

    }

}
