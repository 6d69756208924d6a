/*
 * Makes a ConnectableObservable connect on its own once enough observers have subscribed. Each
 * subscription first reaches the source, then bumps a shared atomic counter, and the subscription
 * that brings the count up to the threshold calls connect and passes the connection's Disposable
 * to connectAction.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;

public final class AutoConnectObservable<T> extends Observable<T> {
    final ConnectableObservable<? extends T> source;
    final int connectThreshold;
    final Consumer<? super Disposable> connectAction;
    final AtomicInteger subscriberCount;

    public AutoConnectObservable(ConnectableObservable<? extends T> source, int connectThreshold, Consumer<? super Disposable> connectAction) {
        this.source = source;
        this.connectThreshold = connectThreshold;
        this.connectAction = connectAction;
        this.subscriberCount = new AtomicInteger();
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);

        // The test is equality, so only one subscriber triggers connect. For example, with
        // threshold 2 the second subscriber connects and the third does not. A threshold of zero
        // or less never matches.
        if (subscriberCount.incrementAndGet() == connectThreshold) {
            source.connect(connectAction);
        }
    }
}
