/*
 * Adapts a Flowable into a Completable that reports only how the source ended. Subscribing an
 * observer subscribes an inner subscriber to the source. That subscriber asks for every item,
 * drops each one, and passes on only onError or onComplete. The inner subscriber is also the
 * Disposable handed to the observer, and its upstream field doubles as the disposed flag once it
 * holds CANCELLED. fuseToFlowable exposes the same source as a Flowable that ignores its elements,
 * passed through the assembly hook.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableIgnoreElements;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Subscribes to the source Flowable, ignores its items and mirrors termination events into the Completable observer.
 *
 * @param <T> the value type
 */
public final class CompletableToFlowable2<T> extends Completable implements FuseToFlowable<T> {

    final Flowable<T> source;

    public CompletableToFlowable2(Flowable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new CompletableToFlowableSubscriber<T>(observer));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new FlowableIgnoreElements<T>(source));
    }

    static final class CompletableToFlowableSubscriber<T>
    implements FlowableSubscriber<T>, Disposable {
        final CompletableObserver downstream;

        Subscription upstream;

        CompletableToFlowableSubscriber(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // Cancel first, then store the sentinel so isDisposed reports true from here on.
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // validate accepts only the first Subscription and cancels any later one, so the
            // observer gets onSubscribe at most once.
            if (SubscriptionHelper.validate(upstream, subscription)) {
                upstream = subscription;
                downstream.onSubscribe(this);
                // Items are thrown away, so demand is unbounded. It is requested after the
                // observer holds the Disposable, so events can only arrive once the observer can
                // dispose.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T value) {
            // ignored
        }
        @Override
        public void onError(Throwable t) {
            // Marking the subscriber cancelled on termination makes isDisposed true after an error
            // or completion.
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onComplete();
        }


    }

}
