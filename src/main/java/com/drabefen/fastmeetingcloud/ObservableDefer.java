/*
 * Observable that calls the supplied factory anew for each subscriber and subscribes that observer
 * to the source it returns, so every subscription gets its own source.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

public final class ObservableDefer<T>
        extends Observable<T> {
    final Callable<? extends ObservableSource<? extends T>> callable;

    public ObservableDefer(Callable<? extends ObservableSource<? extends T>> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> source;
        try {
            // A null result from the factory becomes a NullPointerException carrying this message
            // and is delivered to the observer like any other failure.
            source = ObjectHelper.requireNonNull(this.callable.call(), "null ObservableSource supplied");
        } catch (Throwable throwable) {
            // Fatal JVM errors are rethrown; any other throwable reaches the observer as
            // onSubscribe with an empty disposable followed by onError.
            Exceptions.throwIfFatal(throwable);
            EmptyDisposable.error(throwable, observer);
            return;
        }
        source.subscribe(observer);
    }
}
