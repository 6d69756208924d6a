/*
 * Adapts a Completable to a Reactive Streams Subscriber. It observes the Completable, hands itself
 * to the downstream as the Subscription once the upstream Disposable arrives, and forwards
 * completion and errors. Cancelling the subscription disposes the upstream, and request does
 * nothing because a Completable never emits items.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class CompletableToSubscriber<T> implements CompletableObserver, Subscription {
    Disposable upstream;
    final Subscriber<? super T> downstream;

    public CompletableToSubscriber(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void cancel() {
        this.upstream.dispose();
    }

    @Override
    public void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        this.downstream.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate accepts the Disposable only when none is stored yet; a repeated onSubscribe is
        // disposed and rejected, so the downstream is subscribed only once.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            this.downstream.onSubscribe(this);
        }

    }

    @Override
    public void request(long n) {
    }
}
