package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.Single;
import io.reactivex.Notification;

/**
 * Turns the signals of a source Single into a single notification value.
 *
 * @param <T> the value type
 */
@MarkerAnnotation
public final class ResultSingle<T> extends Single<Notification<T>> {

    final Single<T> source;

    public ResultSingle(Single<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Notification<T>> observer) {
        // Every subscription subscribes to the source again, wrapping the observer so its signals
        // arrive as one notification value.
        source.subscribe(new SingleResultObserver<>(observer));
    }
}
