package com.drabefen.fastmeetingcloud

import kotlinx.coroutines.Job

/** Makes the parent job of LoginManager's scope. */
object JobFactory {
    /**
     * A plain Job, not a SupervisorJob: a failing child cancels the parent and every other child
     * of the scope.
     */
    fun newJob(): Job = Job()
}
