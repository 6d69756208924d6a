package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A Completable that runs a Runnable for each subscriber.
 */
public final class RunnableCompletable extends Completable {

    final Runnable runnable;

    /**
     * Constructs the RunnableCompletable instance.
     * @param runnable the Runnable to call for each CompletableObserver
     */
    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        final Disposable d = io.reactivex.disposables.Disposables.empty();
        // onSubscribe comes before run so the observer can dispose while the runnable is still
        // executing.
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable e) {
            // Fatal errors are rethrown here and never reach the observer.
            Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                // After disposal the error goes to the global handler instead of being lost.
                RxJavaPlugins.onError(e);
            }
            return;
        }
        // Completion is not signalled if the observer disposed during run.
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
