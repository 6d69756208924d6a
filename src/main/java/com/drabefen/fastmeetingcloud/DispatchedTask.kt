/*
 * Runs one resumption of a coroutine continuation as a scheduler task. run takes the stored state,
 * decides between a value, an exception or a cancellation, and resumes the wrapped continuation
 * inside its own context. Subclasses supply delegate and takeState, and may override how a state
 * maps to a result. A failure during resumption or in afterTask goes through handleFatalException
 * to the context's coroutine exception handler.
 */
package com.drabefen.fastmeetingcloud

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContinuationContext

internal abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask() {
    /**
     * run casts this to DispatchedContinuation, so any other Continuation throws there and is
     * reported as a fatal exception.
     */
    internal abstract val delegate: Continuation<T>

    /**
     * Called exactly once per run, before the cancellation check.
     */
    internal abstract fun takeState(): Any?

    open fun cancelCompletedResult(takenState: Any?, cause: Throwable) {}

    /**
     * The unchecked cast is only reached when getExceptionalResult returned null.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T> getSuccessfulResult(state: Any?): T = state as T

    /**
     * A CompletedExceptionally state yields its cause. Any other state, including null, yields
     * null and is treated as success.
     */
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation

            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState() // taken even when the job turns out to be cancelled
                val exception = getExceptionalResult(state)
                // The Job is looked up only for a successful state in a cancellable mode, so an
                // exceptional state is delivered even when the job is already cancelled.
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // For an inactive job, cancelCompletedResult gets the taken state and the
                // continuation receives the cancellation exception instead of the value.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelCompletedResult(state, cause)
                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            // afterTask runs even if resumption threw. Its own failure is captured here rather
            // than replacing fatalException.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    /**
     * When both failures exist, the afterTask one is attached as suppressed to the first. cause
     * cannot be null past the early return.
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!
        )
        delegate.context.handleCoroutineException(reason)
    }
}
