/*
 * Every handle that addTask returns points back at the same root, so keys, tasks, current and
 * running live only in the root. Each public method first resolves list(). keys and tasks are
 * parallel lists that are always inserted into and cleared together, so one index names both a
 * task and its key. current is that index, and proceed always takes the task at the next position.
 */
package com.drabefen.sdk.fastmeeting

import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.flow.tasks.LoginManagerCommonTask
import com.drabefen.sdk.flow.tasks.UpdateTask
import com.drabefen.sdk.repository.request.UpdateRequestDto

/**
 * The task list of one login-manager flow, keyed by the native action each task answers. Tasks run
 * one after another in the order added; a task added through the handle that addTask returns runs
 * right after that task. start runs the first, proceed the next (with the ids the finished step
 * had and the data it needs set first: what setInfo answers, the update request for the update
 * task), runTask the one that the native side asks for by key. A
 * task the chain runs on its own (no native task id) carries its key as its action, so that the
 * common task after it reports that step to the native side. A common task reports to no
 * callback, so the next task follows it at once.
 */
class TaskProcess private constructor(private val root: TaskProcess?, private val anchor: LoginBaseTask?) {

    constructor() : this(null, null)

    private val keys = ArrayList<Long>()
    private val tasks = ArrayList<LoginBaseTask>()
    private var current = -1

    @Volatile
    private var running = false

    private fun list(): TaskProcess = root ?: this

    @Synchronized
    fun addTask(key: Long, task: LoginBaseTask): TaskProcess {
        val all = list()
        // On the root the task is appended. On a handle it lands right after the handle's anchor.
        // For example, if A and B are added to the root and then C and D through A's handle, the
        // order is A, D, C, B. If the anchor is gone after clear, indexOf gives -1 and the insert
        // goes to position 0.
        val at = if (anchor == null) all.tasks.size else all.tasks.indexOf(anchor) + 1
        all.keys.add(at, key)
        all.tasks.add(at, task)
        return TaskProcess(all, task)
    }

    fun start() {
        val all = list()
        all.running = true
        // Reset to -1 so that proceed picks index 0.
        all.current = -1
        all.proceed()
    }

    fun proceed(taskId: Long = -1L, action: Long = -1L, setInfo: (LoginBaseTask) -> Any? = {}) {
        val all = list()
        val next = all.current + 1
        // Running past the last task, or proceeding after clear, ends the flow by dropping
        // running.
        if (!all.running || next >= all.tasks.size) {
            all.running = false
            return
        }
        all.run(next, taskId, action, setInfo)
    }

    fun runTask(key: Long, taskId: Long, action: Long, setInfo: (LoginBaseTask) -> Any? = {}) {
        val all = list()
        // If a key was added twice, only its first task can be reached here.
        val index = all.keys.indexOf(key)
        if (index < 0) {
            return
        }
        all.running = true
        all.run(index, taskId, action, setInfo)
    }

    private fun run(index: Int, taskId: Long, action: Long, setInfo: (LoginBaseTask) -> Any?) {
        // Set before the task runs, so a task that calls proceed from inside runTask moves on from
        // this index.
        current = index
        val task = tasks[index]
        val info = setInfo(task)
        if (task is UpdateTask && info is UpdateRequestDto) task.setUpdateDto(info)
        // Without a native task id a non-common task gets its own key as the action. A common task
        // always gets the action passed in.
        task.runTask(taskId, if (taskId == -1L && task !is LoginManagerCommonTask) keys[index] else action)
        // current equal to index means the common task did not itself move the flow on while
        // running. Without this check the next task would be run a second time.
        if (task is LoginManagerCommonTask && current == index) {
            proceed(taskId, action, setInfo)
        }
    }

    fun clear() {
        val all = list()
        all.tasks.forEach { it.cancel() }
        all.tasks.clear()
        all.keys.clear()
        all.current = -1
        all.running = false
    }

    fun isRunning(): Boolean = list().running
}
