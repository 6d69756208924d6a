/*
 * Runs an actor's body lazily: the body is turned into a continuation at construction but only
 * begins when something first touches the channel. Each of offer, send, trySend, a select on
 * onSend, and close calls start() before or after delegating to the channel. onStart then launches
 * the stored continuation. Any of these entry points can be the first one, so the consumer starts
 * no matter how the channel is first used.
 */
package com.drabefen.fastmeetingcloud

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.selects.SelectClause2
import kotlinx.coroutines.selects.SelectInstance

internal class ActorCoroutine<E>(
    parentContext: CoroutineContext, channel: Channel<E>,
    block: suspend ActorScope<E>.() -> Unit
) : ChannelCoroutine<E>(parentContext, channel, active = false), SelectClause2<E, SendChannel<E>> {

    /**
     * Created unintercepted with this coroutine as both receiver and completion, so nothing runs
     * until onStart resumes it.
     */
    private var continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }

    override fun close(cause: Throwable?): Boolean {
        val res = super.close(cause)
        // Starting after closing means a body that never started still runs and finds the channel
        // already closed.
        start()
        return res
    }

    override fun offer(element: E): Boolean {
        start()
        return super.offer(element)
    }

    override suspend fun send(element: E) {
        start()
        return super.send(element)
    }

    /**
     * Returning this sends select registrations through registerSelectClause2 below, which can
     * start the actor first.
     */
    override val onSend: SelectClause2<E, SendChannel<E>>
        get() = this

    override fun trySend(element: E): ChannelResult<E> {
        start()
        return super.trySend(element)
    }

    override fun <R> registerSelectClause2(
        select: SelectInstance<R>,
        param: E,
        block: suspend (SendChannel<E>) -> R
    ) {
        start()
        // After starting, the real registration is handed to the channel's own onSend clause.
        super.onSend.registerSelectClause2(select, param, block)
    }


}
