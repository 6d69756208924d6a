/*
 * Wraps a Callable as an Observable that emits the callable's single result, then completes, or
 * emits its error. The callable runs once per subscription, on the subscribing thread. It also
 * implements Callable, so the value can be read directly.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * 从Callable类型的任务中，创建一个被观察者
 */
public final class ObservableFromCallable<T> extends Observable<T> implements Callable<T> {
    final Callable<? extends T> callable;

    public ObservableFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        DeferredScalarDisposable<T> d = new DeferredScalarDisposable<T>(observer);
        // onSubscribe comes before the call, so an observer that disposes at once stops the
        // callable from running at all.
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        T value;

        try {
            // A null result becomes a NullPointerException and goes to onError like any other
            // failure.
            value = ObjectHelper.requireNonNull(callable.call(), "Callable returned null");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // If the observer disposed while the callable ran, the error goes to the global
            // RxJavaPlugins handler instead of being lost.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }

        // complete emits the value and then onComplete, unless disposed in the meantime.
        d.complete(value);
    }

    @Override
    public T call() throws Exception {
        // Used when the source is read as a Callable; this runs the callable directly without
        // subscribing, and still rejects null.
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }
}
