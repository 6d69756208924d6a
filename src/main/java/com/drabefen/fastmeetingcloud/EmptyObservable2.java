/*
 * A shared Observable whose subscribers receive only EmptyDisposable.NEVER and then no onNext,
 * onComplete or onError. The private constructor leaves INSTANCE as the only instance.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Observable;

public final class EmptyObservable2 extends Observable<Object> {

    public static final Observable<Object> INSTANCE = new EmptyObservable2();

    private EmptyObservable2() {

    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.NEVER);
    }

}
