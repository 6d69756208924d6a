package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Maybe;

/**
 * Signals the very last element of the source observable or completes this Maybe
 * if the 0-sized source completes.
 *
 * @param <T> the value type
 */
public final class ObservableLastMaybe<T> extends Maybe<T> {

    /**
     * The source observable.
     */
    final ObservableSource<T> source;

    /**
     * Constructor that takes a source ObservableSource instance.
     *
     * @param source the source ObservableSource instance, not null (not verified)
     */
    public ObservableLastMaybe(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        // Each subscription gets its own observer, so the remembered last value is never shared
        // between subscribers.
        source.subscribe(new LastElementObserver<T>(observer));
    }

    /**
     * The observer that remembers the very last non-null element of the observable.
     *
     * @param <T> the value type
     */
    static final class LastElementObserver<T> implements Observer<T>, Disposable {
        /**
         * The downstream receiver of values.
         */
        final MaybeObserver<? super T> downstream;

        /**
         * The upstream disposable.
         */
        Disposable upstream;

        /**
         * Contains the last non-null received value.
         */
        T last;

        LastElementObserver(MaybeObserver<? super T> observer) {
            this.downstream = observer;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            // isDisposed() checks for this marker.
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onNext(T value) {
            // Only the newest value is held. Earlier ones are overwritten, so memory stays
            // constant however long the source runs.
            last = value;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so downstream is handed this observer only
            // once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;

            T v = last;
            // A null last means no value arrived, so the Maybe completes empty. last is cleared
            // before emitting to drop the reference.
            if (v != null) {
                last = null;
                downstream.onSuccess(v);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            upstream = DisposableHelper.DISPOSED;
            // Any remembered value is discarded, and only the error reaches downstream.
            last = null;
            downstream.onError(t);
        }
    }
}
