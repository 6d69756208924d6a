package com.drabefen.fastmeetingcloud;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Reduce the sequence of values by using a function and sequential application of
 * intermediate state and emitted elements to it, emitting only the
 * last result.
 *
 * @param <T> the source value type
 * @param <R> the result type
 */
public final class ObservableReduceSingle<T, R> extends Single<R> {
    final BiFunction<R, ? super T, R> reducer;
    final ObservableSource<T> source;
    final R seed;

    /**
     * Construct the sequence of source values by applying a function to the current state and the current value
     * @param source the source sequence of values
     * @param seed the initial state
     * @param reducer the function receiving the current state and the current value and
     * should return a new state
     */
    public ObservableReduceSingle(ObservableSource<T> source, R seed,
                                  BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> observer) {
        final BiFunction<R, ? super T, R> reducer = this.reducer;
        source.subscribe(new ReduceObserver<T, R>(observer, reducer, seed));
    }

    /**
     * value holds the running accumulation. Null marks the observer as terminated.
     */
    static final class ReduceObserver<T, R> implements Observer<T>, io.reactivex.disposables.Disposable {
        final SingleObserver<? super R> downstream;
        final BiFunction<R, ? super T, R> reducer;

        R value;

        io.reactivex.disposables.Disposable upstream;

        ReduceObserver(SingleObserver<? super R> domainObserver,
                       BiFunction<R, ? super T, R> accumulator, R seed) {
            this.downstream = domainObserver;
            this.value = seed;
            this.reducer = accumulator;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // validate rejects a second onSubscribe, so upstream is set only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            R v = this.value;
            // After termination value is null, so late items are ignored.
            if (v != null) {
                try {
                    v = ObjectHelper.requireNonNull(reducer.apply(v, value), "The reducer returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // Upstream is disposed before signalling, so the source stops emitting into a
                    // terminated reducer.
                    upstream.dispose();
                    onError(e);
                    return;
                }
                this.value = v;
            }
        }

        @Override
        public void onError(Throwable e) {
            if (value != null) {
                // Cleared before signalling, so a later onError or onComplete is not delivered
                // downstream.
                value = null;
                downstream.onError(e);
            } else {
                // Errors arriving after termination go to ErrorReporter instead of downstream.
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            R v = this.value;
            // An empty source emits the seed. For example, seed 0 with a summing reducer over 1,
            // 2, 3 emits 6.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            }
        }
    }
}
