package com.drabefen.fastmeetingcloud;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

/**
 * The app's observable type (the web API calls of NetApi return it). Smallest form, written by the
 * SDK part for its callers: subscribe, subscribeOn and observeOn, handing the work to RxJava's
 * Observable; subclasses supply subscribeActual.
 */
public abstract class FlowableBridge<T> implements ObservableSource<T> {

    protected abstract void subscribeActual(Observer<? super T> observer);

    @Override
    public final void subscribe(Observer<? super T> observer) {
        // Goes straight to subscribeActual, without the checks Observable.subscribe adds.
        subscribeActual(observer);
    }

    public final FlowableBridge<T> subscribeOn(Scheduler scheduler) {
        // Each operator wraps this as an Observable and wraps the result back with from(), so the
        // chain keeps this type.
        return from(Observable.wrap(this).subscribeOn(scheduler));
    }

    public final FlowableBridge<T> observeOn(Scheduler scheduler) {
        return from(Observable.wrap(this).observeOn(scheduler));
    }

    /**
     * Every subscribe subscribes to the source again; nothing is shared between observers.
     */
    public static <T> FlowableBridge<T> from(final ObservableSource<T> source) {
        return new FlowableBridge<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }
}
