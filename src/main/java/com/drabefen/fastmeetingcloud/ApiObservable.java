package com.drabefen.fastmeetingcloud;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

/**
 * The app's observable type of some web API calls (NetApi.createInstantMeeting). Smallest form,
 * written by the SDK part for its callers: subscribe, subscribeOn and observeOn, handing the work
 * to RxJava's Observable; subclasses supply subscribeActual.
 */
public abstract class ApiObservable<T> implements ObservableSource<T> {

    protected abstract void subscribeActual(Observer<? super T> observer);

    @Override
    public final void subscribe(Observer<? super T> observer) {
        subscribeActual(observer);
    }

    public final ApiObservable<T> subscribeOn(Scheduler scheduler) {
        return from(Observable.wrap(this).subscribeOn(scheduler));
    }

    public final ApiObservable<T> observeOn(Scheduler scheduler) {
        return from(Observable.wrap(this).observeOn(scheduler));
    }

    public static <T> ApiObservable<T> from(final ObservableSource<T> source) {
        return new ApiObservable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }
}
