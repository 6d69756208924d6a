/*
 * Runs coroutine blocks on a CoroutineScheduler kept in a volatile field, which can be swapped for
 * a new one built from the same constructor settings. Dispatch, the Executor view and submitTask
 * read the field at each call, so after a swap they use the new scheduler. recreateScheduler and
 * shutdownWithTimeout share the instance lock.
 */
package com.drabefen.fastmeetingcloud

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler
import kotlinx.coroutines.scheduling.TaskContext

// Coroutine dispatcher backed by a CoroutineScheduler that can be recreated
open class SchedulerDispatcher(
    private val corePoolSize: Int = SchedulerConstants.CORE_POOL_SIZE,
    private val maxPoolSize: Int = SchedulerConstants.MAX_POOL_SIZE,
    private val idleWorkerKeepAliveNs: Long = SchedulerConstants.IDLE_WORKER_KEEP_ALIVE_NS,
    private val schedulerName: String = "CoroutineScheduler"
) : ExecutorCoroutineDispatcher() {

    /**
     * Volatile so that threads calling without the lock see the replacement made in
     * recreateScheduler.
     */
    @Volatile
    private var executor: CoroutineScheduler = createScheduler()

    private fun createScheduler(): CoroutineScheduler {
        return CoroutineScheduler(
            corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName
        )
    }

    /**
     * a and b differ only in the boolean (false here, true in b) and the int (6 here, 2 in b)
     * passed to CoroutineScheduler.k.
     */
    override fun a(context: CoroutineContext, block: Runnable) {
        CoroutineScheduler.k(
            executor, block, null, false, 6, null
        )
    }

    override fun b(context: CoroutineContext, block: Runnable) {
        CoroutineScheduler.k(
            executor, block, null, true, 2, null
        )
    }

    override fun close() {
        executor.close()
    }

    /**
     * A caller that keeps this reference still holds the old scheduler after recreateScheduler.
     */
    override fun f(): Executor {
        return executor
    }

    fun submitTask(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
        executor.j(
            block, context, tailDispatch
        )
    }

    fun restart() {
        recreateScheduler()
    }

    @Synchronized
    fun shutdownWithTimeout(timeout: Long) {
        executor.v(timeout)
    }

    @Synchronized
    fun recreateScheduler() {
        // The field is replaced before the old scheduler gets v(1000); the instance lock keeps
        // shutdownWithTimeout from running between these two steps.
        val old = executor
        executor = createScheduler()
        old.v(1000)
    }
}
