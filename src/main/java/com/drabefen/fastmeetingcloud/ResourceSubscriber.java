package com.drabefen.fastmeetingcloud;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

/**
 * A Subscriber base class that allows asynchronous cancellation (and optional
 * resource-management) via {@link Disposable}.
 * <p>
 * Subscriber 基类通过 {@link Disposable} 允许异步取消（和可选的资源管理）。
 * <p>
 * @param <T> the element type
 */

public abstract class ResourceSubscriber<T> implements FlowableSubscriber<T>, Disposable {
    /** The active subscription. */
    private final AtomicReference<Subscription> subscription = new AtomicReference<>();

    /** The resource composite, can never be null. */
    private final ListCompositeDisposable resources = new ListCompositeDisposable();

    /** Remembers the currently requested amount. */
    private final AtomicLong requested = new AtomicLong();

    /**
     * 添加任意具有非阻塞方法的资源。
     * 通常，资源是执行拉式背压请求或周期性发射事件的源。
     * <p>
     * Adds a resource to this ResourceSubscriber which has non-blocking methods
     * to request more values from or cancel a source or timed emission.
     * <p>
     * @param resource the resource to add
     */
    public final void addResource(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    /**
     * Called once the subscription has been set on this observer; override this
     * to perform initialization.
     * <p>
     * 一旦在此观察者上设置了订阅，就会调用此方法; 重写此方法执行初始化操作。
     */
    protected void onStart() {
        // The default asks for unbounded demand; override and call requestMore with a smaller
        // amount for backpressure.
        requestMore(Long.MAX_VALUE);
    }

    /**
     * Requests the specified amount from the upstream once the subscription is
     * ready.
     * <p>
     * 订阅准备就绪后，从上游请求指定的数量。
     * <p>
     *  Use {@link #dispose()} to cancel the flow without requesting more items.
     * <p>
     * 使用 {@link #dispose()} 取消流，而无需请求更多项目。
     * <p>
     * @param n the request amount, positive
     */
    protected final void requestMore(long n) {
        // Requests made before onSubscribe are summed in requested and sent once the subscription
        // arrives.
        SubscriptionHelper.deferredRequest(subscription, requested, n);
    }

    @Override
    public final void dispose() {
        // Resources are disposed only by the call that actually cancels, so a repeated dispose
        // does nothing.
        if (SubscriptionHelper.cancel(subscription)) {
            resources.dispose();
        }
    }

    /**
     * Returns true if this Subscriber has been cancelled.
     * <p>
     * 如果该 Subscriber 已被取消，则返回 true
     * <p>
     * @return true if this Subscriber has been cancelled
     */
    @Override
    public final boolean isDisposed() {
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // setOnce accepts only the first subscription.
        if (EndConsumerHelper.setOnce(subscription, s, getClass())) {
            // Demand collected before the subscription arrived is forwarded before onStart runs,
            // and onStart's own request then goes straight upstream.
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }
            onStart();
        }
    }
}
