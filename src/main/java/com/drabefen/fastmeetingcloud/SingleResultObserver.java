/*
 * Implements three observer interfaces so one instance can subscribe to a Single, Maybe or
 * Completable. Success maps to an onNext notification, completion to onComplete and errors to
 * onError, each delivered through downstream onSuccess.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Notification;

/**
 * Turns every terminal signal of a Single, Maybe or Completable into a successful
 * Notification, so downstream never gets onError.
 */
@MarkerAnnotation
public final class SingleResultObserver<T> implements SingleObserver<T>, MaybeObserver<T>, CompletableObserver, Disposable {
    final SingleObserver<? super Notification<T>> downstream;

    Disposable upstream;

    public SingleResultObserver(SingleObserver<? super Notification<T>> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void dispose() {
        // Requires onSubscribe to have run first, since upstream is assigned only there.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
        downstream.onSuccess(Notification.createOnComplete());
    }

    @Override
    public void onError(Throwable e) {
        downstream.onSuccess(Notification.createOnError(e));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate rejects a second subscription and keeps the first. Only an accepted one passes
        // this object downstream, so the downstream's dispose and isDisposed act on the upstream.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onSuccess(T value) {
        downstream.onSuccess(Notification.createOnNext(value));
    }
}
