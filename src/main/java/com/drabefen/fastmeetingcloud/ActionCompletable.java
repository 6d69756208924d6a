/*
 * Runs the given Action once for each subscription, as a Completable. It signals completion or the
 * thrown error, but only if the subscriber has not disposed first.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class ActionCompletable extends Completable {

    final Action action;

    public ActionCompletable(Action action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        try {
            action.run();
        } catch (Throwable e) {
            // Fatal throwables such as VirtualMachineError are rethrown here instead of being
            // delivered to the observer.
            Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                // An error raised after disposal goes to the global RxJava error handler, so it is
                // not silently dropped.
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
