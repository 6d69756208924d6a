/*
 * Single shared Flowable that emits no items and completes each subscriber as soon as it
 * subscribes.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.subscriptions.EmptySubscription;

import org.reactivestreams.Subscriber;
import io.reactivex.Flowable;

public final class EmptyObservable
        extends Flowable<Object>
        implements ScalarCallable<Object> {
    public static final Flowable<Object> INSTANCE = new EmptyObservable();

    private EmptyObservable() {
    }

    @Override
    public Object call() {
        // A scalar callable returning null marks the source as empty, so RxJava operators can
        // short-circuit it without subscribing.
        return null;
    }

    @Override
    public void subscribeActual(Subscriber<? super Object> subscriber) {
        EmptySubscription.complete(subscriber);
    }
}
