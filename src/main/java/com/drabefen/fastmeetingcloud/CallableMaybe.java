package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.Callable;

public final class CallableMaybe<T> extends BaseMaybe<T> implements Callable<T> {

    final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        T v;
        try {
            v = callable.call();
        } catch (Throwable ex) {
            FatalErrors.checkFatal(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                ErrorReporter.report(ex);
            }
            return;
        }

        if (d.isDisposed()) {
            return;
        }
        if (v == null) {
            observer.onComplete();
        } else {
            observer.onSuccess(v);
        }
    }
}
