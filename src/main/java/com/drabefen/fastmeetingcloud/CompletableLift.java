/*
 * Applies a CompletableOperator to each incoming observer and subscribes the wrapped observer to
 * the source, so the operator sits between source and subscriber.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOperator;
import io.reactivex.CompletableSource;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class CompletableLift extends Completable {
    final CompletableSource source;

    final CompletableOperator operator;

    public CompletableLift(CompletableSource source, CompletableOperator operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        try {
            CompletableObserver decorated = operator.apply(observer);

            source.subscribe(decorated);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);

            RxJavaPlugins.onError(e);

            NullPointerException npe = new NullPointerException("The operator failed while wrapping the observer");
            npe.initCause(e);
            throw npe;
        }
    }
}
