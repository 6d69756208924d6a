/*
 * Base for RxJava 2 Flowable subscribers that pass values of type U to a downstream Subscriber of
 * V, either directly or through a queue. It relies on the wip counter and requestedCount inherited
 * from AbstractSubscriberBase. wip lets only one thread emit at a time, and requestedCount tracks
 * the downstream demand still outstanding. The two emit methods deliver directly when no other
 * emission is running; otherwise they queue the value for the current owner to drain. Draining
 * goes through QueueDrainHelper.drainMaxLoop, which uses this object's QueueDrain methods.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.QueueDrain;

import org.reactivestreams.Subscriber;

public abstract class QueueDrainSubscriber<T, U, V> extends AbstractSubscriberBase
        implements FlowableSubscriber<T>, QueueDrain<U, V> {

    protected final Subscriber<? super V> actual;
    protected final SimplePlainQueue<U> queue;

    /**
     * Volatile because the drain loop reads it from other threads through cancelled().
     */
    protected volatile boolean cancelled;

    protected volatile boolean done;
    protected Throwable error;

    public QueueDrainSubscriber(Subscriber<? super V> actual, SimplePlainQueue<U> queue) {
        this.actual = actual;
        this.queue = queue;
    }

    /**
     * The plain get() avoids a compare-and-set when another emission already holds wip. Success
     * means wip moved from 0 to 1 and this caller now owns emission.
     */
    public final boolean tryAcquire() {
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    /**
     * Returns false and delivers nothing, so produced is not charged. Subclasses override it to
     * deliver value and report whether it counts against demand.
     */
    @Override
    public boolean accept(Subscriber<? super V> subscriber, U value) {
        return false;
    }

    protected final void emitOrQueue(U data, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = actual;
        final SimplePlainQueue<U> q = this.queue;

        if (tryAcquire()) {
            // With no outstanding requests the value cannot be delivered, so the resource is
            // disposed and downstream receives MissingBackpressureException.
            long r = requestedCount.get();
            if (r == 0L) {
                dispose.dispose();
                s.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }

            // Demand of Long.MAX_VALUE means unbounded and is not decremented. With r = 3, an
            // accepted value leaves 2.
            if (accept(s, data)) {
                if (r != Long.MAX_VALUE) {
                    produced(1);
                }
            }

            // Releases the slot taken by tryAcquire. A non-zero result means another thread queued
            // a value in the meantime, so this thread goes on to drain.
            if (leave(-1) == 0) {
                return;
            }
        } else {
            q.offer(data);
            // enter() is true only for the caller that moves wip from 0. That caller drains; all
            // others just leave their value in the queue.
            if (!enter()) {
                return;
            }
        }

        io.reactivex.internal.util.QueueDrainHelper.drainMaxLoop(q, s, delayError, dispose, this);
    }

    protected final void emitOrQueueIfEmpty(U data, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = actual;
        final SimplePlainQueue<U> q = this.queue;

        if (tryAcquire()) {
            long r = requestedCount.get();
            if (r == 0L) {
                // Also sets cancelled, so cancelled() reports true from here on.
                cancelled = true;
                dispose.dispose();
                s.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }

            // Emits directly only when the queue is empty, so a value queued earlier is never
            // overtaken. Otherwise the value is queued and this owner drains it with the rest.
            if (q.isEmpty()) {
                if (accept(s, data)) {
                    if (r != Long.MAX_VALUE) {
                        produced(1);
                    }
                }

                if (leave(-1) == 0) {
                    return;
                }
            } else {
                q.offer(data);
            }
        } else {
            q.offer(data);
            if (!enter()) {
                return;
            }
        }
        io.reactivex.internal.util.QueueDrainHelper.drainMaxLoop(q, s, delayError, dispose, this);
    }

    @Override
    public final boolean cancelled() {
        return cancelled;
    }

    /**
     * Non-positive n fails SubscriptionHelper.validate and is not added to demand.
     */
    public final void requestMore(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requestedCount, n);
        }
    }

    @Override
    public final boolean done() {
        return done;
    }

    @Override
    public final boolean enter() {
        return wip.getAndIncrement() == 0;
    }

    @Override
    public final Throwable error() {
        return error;
    }

    @Override
    public final int leave(int m) {
        // Returns the new wip count; the emit methods treat 0 as no pending work.
        return wip.addAndGet(m);
    }

    @Override
    public final long produced(long n) {
        // Lowers outstanding demand by n and returns what is left.
        return requestedCount.addAndGet(-n);
    }

    @Override
    public final long requested() {
        return requestedCount.get();
    }

}
