/*
 * Turns a CompletableSource into a Single. When the source completes, the observer emits a value
 * from the supplier if one was given, otherwise the fixed default value. Errors and the
 * subscription Disposable pass straight through to the downstream SingleObserver, so disposal goes
 * directly to the source.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

public final class CompletableToSingle<T> extends Single<T> {
    final T defaultValue;
    final CompletableSource source;
    final Callable<? extends T> supplier;

    final class CompletableToSingleObserver implements CompletableObserver {
        private final SingleObserver<? super T> downstream;

        CompletableToSingleObserver(SingleObserver<? super T> singleObserver) {
            this.downstream = singleObserver;
        }

        public void onComplete() {
            Object call;
            // The supplier takes precedence. The default value is read only when the supplier is
            // null, even if both were given.
            Callable<? extends T> callable = CompletableToSingle.this.supplier;
            if (callable != null) {
                try {
                    call = callable.call();
                } catch (Throwable th) {
                    // Fatal errors are rethrown by throwIfFatal. Any other exception from the
                    // supplier becomes the Single's error, and nothing is emitted.
                    Exceptions.throwIfFatal(th);
                    this.downstream.onError(th);
                    return;
                }
            } else {
                call = CompletableToSingle.this.defaultValue;
            }
            // A null result, whether from the supplier or a null default, ends the Single with a
            // NullPointerException instead of a success, since a Single cannot emit null.
            if (call == null) {
                this.downstream.onError(new NullPointerException("The value supplied is null"));
            } else {
                this.downstream.onSuccess((T) call);
            }
        }

        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        public void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }
    }

    public CompletableToSingle(CompletableSource completableSource, Callable<? extends T> callable, T t) {
        this.source = completableSource;
        this.defaultValue = t;
        this.supplier = callable;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> singleObserver) {
        this.source.subscribe(new CompletableToSingleObserver(singleObserver));
    }
}
