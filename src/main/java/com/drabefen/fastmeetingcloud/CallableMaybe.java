/*
 * Wraps a Callable as a Maybe, running it once per subscription. A null result maps to an empty
 * completion, a value to success, and an exception to an error.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.Callable;
import io.reactivex.Maybe;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallableMaybe<T> extends Maybe<T> implements Callable<T> {

    final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = callable;
    }

    /**
     * Each call runs the wrapped callable again, so RxJava operators can use the source as a
     * Callable.
     */
    @Override
    public T call() throws Exception {
        return callable.call();
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        // Disposing inside onSubscribe skips running the callable entirely.
        if (d.isDisposed()) {
            return;
        }

        T v;
        try {
            v = callable.call();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                RxJavaPlugins.onError(ex);
            }
            return;
        }

        if (d.isDisposed()) {
            return;
        }
        // Maybe cannot emit null, so a null result is reported as an empty completion.
        if (v == null) {
            observer.onComplete();
        } else {
            observer.onSuccess(v);
        }
    }
}
