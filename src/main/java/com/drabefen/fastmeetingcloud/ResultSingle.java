package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;

/**
 * Turns the signals of a source Single into a single notification value.
 *
 * @param <T> the value type
 */
@MarkerAnnotation
public final class ResultSingle<T> extends RxSingle<SignalNotification<T>> {

    final RxSingle<T> source;

    public ResultSingle(RxSingle<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super SignalNotification<T>> observer) {
        // Every subscription subscribes to the source again, wrapping the observer so its signals
        // arrive as one notification value.
        source.subscribe(new SingleResultObserver<>(observer));
    }
}
