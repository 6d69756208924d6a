package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.HasUpstreamSingleSource;
import io.reactivex.Maybe;

/**
 * Wraps a Single and signals their resulting value or error through a Observer 1:1 as a Maybe.
 *
 * @param <T> the value type
 */
public final class SingleToMaybe<T> extends Maybe<T> implements HasUpstreamSingleSource<T> {

    /**
     * This is the only upstream; each subscription subscribes to it again with a fresh bridging
     * observer.
     */
    final SingleSource<T> source;

    /**
     * Constructs a SingleToMaybe with the specified source Single.
     * @param source the source Single
     */
    public SingleToMaybe(SingleSource<T> source) {
        this.source = source;
    }

    /**
     * Subscribe to the Single and relay notifications to the MaybeObserver.
     */
    @Override
    protected void subscribeActual(MaybeObserver<? super T> subscriber) {
        // A Single always ends in a value or an error, so this Maybe never completes empty.
        source.subscribe(new SingleToMaybeObserver<>(subscriber));
    }

    @Override
    public SingleSource<T> source() {
        return source;
    }

    /**
     * Acts as both the Single's observer and the Disposable handed downstream.
     */
    static final class SingleToMaybeObserver<T>
            implements SingleObserver<T>, Disposable {

        final MaybeObserver<? super T> downstream;

        Disposable upstream;

        SingleToMaybeObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // Valid only after onSubscribe has set upstream.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first Disposable is accepted; a repeated onSubscribe does not subscribe
            // downstream a second time.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Upstream is marked disposed before the terminal signal, so isDisposed reports true
            // from then on.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }
    }
}
