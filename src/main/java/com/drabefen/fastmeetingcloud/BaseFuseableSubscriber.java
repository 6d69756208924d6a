package com.drabefen.fastmeetingcloud;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Base class with protected fields and helper methods for implementing a subscriber that allows fusion.
 * <p>
 * 基类，具有保护字段和帮助方法，用于实现允许融合的订阅者。
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */

public abstract class BaseFuseableSubscriber<T, R> implements ConditionalSubscriber<T>, FuseableSubscription<R> {

    /**
     * The downstream receives this object as its Subscription and fused queue.
     */
    protected final ConditionalSubscriber<? super R> downstream;

    /**
     * Non-null only when the upstream subscription is itself a FuseableSubscription; clear() and
     * isEmpty() depend on this.
     */
    protected FuseableSubscription<T> queue;

    protected Subscription upstream;

    protected boolean done;

    /**
     * Stays NONE unless enableFusion negotiates a mode with the upstream.
     */
    protected int sourceMode;

    public BaseFuseableSubscriber(ConditionalSubscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Called after the upstream sent a Subscription and it has been assigned to the {@link #upstream} field.
     * <p>
     * @see #shouldStart()
     */
    protected void afterSubscribe() {
        // default is no-op
    }

    /**
     * 是否应继续启动即将到来的订阅，这意味着将订阅传播到下游并准备之间
     * 是准备所有资源，例如线程池或队列，还是不这样做。
     * <p>
     * Whether or not the upcoming Subscription should continue starting the given Subscription,
     * which means propagating the subscription to the downstream and preparing in between
     * being prepared all resources like thread pools or queues or not.
     * <p>
     * @return the boolean result
     */
    protected boolean shouldStart() {
        return true;
    }

    /**
     * 可用于在上游已提供 Throwable 时合并任何 Throwable 的内部故障处理。
     * <p>
     * Can be used to fail the flow internally in case an Throwable has been supplied by the upstream.
     * <p>
     * @param t the throwable result
     */
    protected final void fail(Throwable t) {
        // Fatal throwables are rethrown. Others cancel the upstream before onError, so no further
        // signals arrive.
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    /**
     * 在改变 sourceMode 字段和下游 onSubscribe 调用之间尝试融合上游。
     * <p>
     * Tries to fuse the upstream between the calls to changing the sourceMode field and the downstream's onSubscribe.
     * <p>
     * The method should be called in the onSubscribe implementation and the incoming Subscription should be sent to this method, all other interactions should go through this base class.
     * <p>
     * <p>
     * 该方法应在 onSubscribe 实现中调用，传入的 Subscription 应该发送给这个方法，其他的操作都应该走这个基类。
     * <p>
     * @param mode the fusion mode requested
     *
     * @return {@link QueueFuseable#NONE}, {@link QueueFuseable#SYNC} or {@link QueueFuseable#ASYNC}
     */
    protected final int enableFusion(int mode) {
        QueueFuseable<T> qs = queue;
        // Fusion is declined with NONE when the upstream is not fuseable or the request carries
        // BOUNDARY.
        if (qs != null && (mode & BOUNDARY) == 0) {
            int m = qs.requestFusion(mode);
            // sourceMode changes only when the upstream accepts a mode.
            if (m != NONE) {
                sourceMode = m;
            }
            return m;
        }
        return NONE;
    }

    /**
     * The default implementation calls the upstream {@link FuseableSubscription#isEmpty()}.
     * <p>
     * @return true if the upstream is empty
     */
    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        // Consumers only poll a fused queue; nothing may push values into it.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(R v1, R v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        // done makes terminal events one-shot; a later onComplete is ignored.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // An error after termination goes to ErrorReporter instead of the downstream.
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Subscription s) {
        // A second subscription is rejected here, and the first one stays in place.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;

            if (s instanceof FuseableSubscription) {
                this.queue = (FuseableSubscription<T>)s;
            }

            // When shouldStart() returns false, the downstream never receives onSubscribe.
            if (shouldStart()) {
                downstream.onSubscribe(this);

                afterSubscribe();
            }
        }
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }
}
