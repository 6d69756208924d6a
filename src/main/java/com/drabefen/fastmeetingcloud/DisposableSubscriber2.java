/*
 * Base Flowable subscriber that keeps its Subscription in an atomic reference, so it can be
 * cancelled or checked as a Disposable from any thread. Subclasses supply onNext, onError and
 * onComplete.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class DisposableSubscriber2<T> implements FlowableSubscriber<T>, Disposable {
    final AtomicReference<Subscription> subscription = new AtomicReference<>();

    protected final void cancelSubscription() {
        dispose();
    }

    /**
     * The default demand is unbounded; override this to request less, then use requestMore.
     */
    protected void onStart() {
        (this.subscription.get()).request(Long.MAX_VALUE);
    }

    protected final void requestMore(long n) {
        (this.subscription.get()).request(n);
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(this.subscription);
    }

    @Override
    public final boolean isDisposed() {
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        // setOnce stores only the first subscription, and onStart runs only in that case, after
        // the reference is set, so its request call finds the subscription.
        if (EndConsumerHelper.setOnce(this.subscription, subscription, getClass())) {
            onStart();
        }
    }
}
