/*
 * Observable that sends only an error to each subscriber. On every subscription it calls the
 * supplier again and delivers the returned Throwable, or whatever the supplier itself threw,
 * through an empty disposable.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

public final class ErrorObservable<T> extends Observable<T> {
    final Callable<? extends Throwable> errorSupplier;

    public ErrorObservable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Throwable error;

        try {
            // requireNonNull throws inside the try, so a null result reaches the observer as a
            // NullPointerException rather than escaping subscribe.
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable thrown) {
            Throwable t = thrown;
            // Fatal VM errors are rethrown here instead of being delivered as onError.
            Exceptions.throwIfFatal(t);
            error = t;
        }

        EmptyDisposable.error(error, observer);
    }
}
