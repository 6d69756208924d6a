/*
 * Wraps a SingleSource so that each error first reaches a side-effect consumer and only then the
 * observer; subscriptions and success values pass through unchanged. Each subscription wraps the
 * observer in a new ErrorForwardingObserver, which forwards onSubscribe and onSuccess directly.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

public final class ErrorConsumingSingle<T> extends Single<T> {
    final SingleSource<T> source;
    final Consumer<? super Throwable> onErrorConsumer;

    public ErrorConsumingSingle(SingleSource<T> source, Consumer<? super Throwable> onErrorConsumer) {
        this.source = source;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new ErrorConsumingSingle.ErrorForwardingObserver(observer));
    }

    final class ErrorForwardingObserver implements SingleObserver<T> {
        private final SingleObserver<? super T> downstream;

        ErrorForwardingObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable ex) {
            Throwable t = ex;

            // The consumer runs before downstream.onError. If it throws a fatal error,
            // throwIfFatal rethrows it and the downstream gets no signal; any other throwable is
            // combined with the original into a CompositeException, so neither cause is lost.
            try {
                ErrorConsumingSingle.this.onErrorConsumer.accept(ex);
            } catch (Throwable consumerError) {
                Exceptions.throwIfFatal(consumerError);
                t = new CompositeException(ex, consumerError);
            }

            this.downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            this.downstream.onSuccess(value);
        }
    }
}
