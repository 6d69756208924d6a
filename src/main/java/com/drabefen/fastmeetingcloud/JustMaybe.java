/*
 * Maybe that hands its one fixed value to each subscriber at once. Through call(), the value can
 * also be read without subscribing.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.Maybe;

/**
 * Signals a single value.
 * @param <T> the value type
 */
public final class JustMaybe<T> extends Maybe<T> implements ScalarCallable<T> {
    final T value;

    public JustMaybe(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        // There is nothing to cancel, so an already-disposed Disposable is passed, and onSuccess
        // follows immediately.
        observer.onSubscribe(io.reactivex.disposables.Disposables.disposed());
        observer.onSuccess(value);
    }

    @Override
    public T call() {
        return value;
    }
}
