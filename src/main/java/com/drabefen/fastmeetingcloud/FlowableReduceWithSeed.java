/*
 * A Single that folds every item of a Publisher into one value, starting from a seed and replacing
 * the running result with reducer(result, item) for each item. Subscribing wraps the observer in a
 * ReduceSubscriber, which asks upstream for unlimited items and emits the final result when the
 * source completes. For example, seed 0 with addition over 1, 2, 3 yields 6, and an empty source
 * yields the seed itself.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.FlowableSubscriber;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;

public final class FlowableReduceWithSeed<T, R> extends Single<R> {
    final Publisher<T> source;

    final R seed;

    final BiFunction<R, ? super T, R> reducer;

    public FlowableReduceWithSeed(Publisher<T> source, R seed, BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> s) {
        source.subscribe(new ReduceSubscriber<T, R>(s, reducer, seed));
    }

    static final class ReduceSubscriber<T, R> implements FlowableSubscriber<T>, Disposable {

        final SingleObserver<? super R> downstream;

        final BiFunction<R, ? super T, R> reducer;

        /**
         * Non-null while running and set to null on termination, which is how onNext, onError and
         * onComplete detect that a terminal signal already happened, so the seed must not be null.
         */
        R accumulator;

        org.reactivestreams.Subscription upstream;

        ReduceSubscriber(SingleObserver<? super R> actual, BiFunction<R, ? super T, R> reducer, R seed) {
            this.downstream = actual;
            this.accumulator = seed;
            this.reducer = reducer;
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                // Demand is unbounded because only the final value reaches downstream, so no
                // per-item backpressure is needed.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            R a = accumulator;

            if (a != null) {
                try {
                    a = ObjectHelper.requireNonNull(reducer.apply(a, t), "The reducer returned a null value");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // Upstream is cancelled before onError so that no further items arrive after
                    // the reducer fails.
                    upstream.cancel();
                    onError(ex);
                    return;
                }

                accumulator = a;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (accumulator != null) {
                accumulator = null;
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onError(t);
            } else {
                // An error after termination cannot go downstream twice, so it goes to the global
                // RxJava error handler instead.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            R a = accumulator;
            if (a != null) {
                accumulator = null;
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(a);
            }
        }
    }
}
