/*
 * Supplies one shared Completable that, once subscribed, stays pending without ever completing or
 * failing; EMPTY is the only instance because the constructor is private.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Completable;

/**
 * Represents a Completable that only signals onSubscribe and never terminates.
 */
public final class EmptyCompletable extends Completable {

    public static final Completable EMPTY = new EmptyCompletable();

    private EmptyCompletable() {
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // NEVER hands the observer a disposable whose dispose does nothing, since there is no work
        // to cancel.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
