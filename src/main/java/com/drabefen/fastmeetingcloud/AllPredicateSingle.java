/*
 * Implements an RxJava Single that subscribes to a Flowable through AllSubscriber, requests every
 * item and tests each one with the predicate. The first item that fails the test cancels the
 * upstream and emits false. Completion without a failure emits true, and an error from the source
 * or from the predicate goes downstream as onError. The done flag lets at most one terminal signal
 * reach the observer.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.FlowableSubscriber;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableAll;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Returns a Single that emits a Boolean that indicates whether the source emitted items that
 * all satisfy a condition.
 *
 * @param <T> the value type of the source sequence
 */

public final class AllPredicateSingle<T> extends Single<Boolean> implements FuseToFlowable<Boolean> {

    final Flowable<T> source;

    final Predicate<? super T> predicate;

    public AllPredicateSingle(Flowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Boolean> observer) {
        // Each observer gets its own AllSubscriber, so done and s are never shared between
        // subscriptions.
        source.subscribe(new AllSubscriber<T>(observer, predicate));
    }

    @Override
    public Flowable<Boolean> fuseToFlowable() {
        // Gives the Flowable form of the same test, FlowableAll over the same source and
        // predicate, passed through the assembly hook.
        return RxJavaPlugins.onAssembly(new FlowableAll<T>(source, predicate));
    }

    static final class AllSubscriber<T> implements FlowableSubscriber<T>, Disposable {
        final SingleObserver<? super Boolean> downstream;
        final Predicate<? super T> predicate;

        /**
         * Set to CANCELLED after any terminal event or disposal; isDisposed compares against that
         * marker.
         */
        Subscription s;

        boolean done;

        AllSubscriber(SingleObserver<? super Boolean> observer, Predicate<? super T> predicate) {
            this.downstream = observer;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            s.cancel();
            s = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return s ==  SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate rejects a second onSubscribe once one is set, so only the first
            // subscription is kept.
            if (SubscriptionHelper.validate(this.s, s)) {
                this.s = s;

                // The observer gets this disposable before anything is requested, so it can
                // dispose before the first onNext arrives.
                downstream.onSubscribe(this);

                // Unbounded request, because the result depends on testing every item.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown; any other error cancels the upstream and ends the
                // Single with that error.
                Exceptions.throwIfFatal(e);
                s.cancel();
                s = SubscriptionHelper.CANCELLED;
                onError(e);
                return;
            }

            // For 2, 4, 5 tested with an is-even predicate, 2 and 4 pass and 5 ends the Single
            // with false.
            if (!b) {
                done = true;
                s.cancel();
                s = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(false);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // The result is already delivered, so a late error goes to the global
                // RxJavaPlugins handler.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            s = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            s = SubscriptionHelper.CANCELLED;
            // An empty source reaches this point with nothing tested, so it yields true.
            downstream.onSuccess(true);
        }
    }
}
