package com.drabefen.fastmeetingcloud;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The app's observable type of some web API calls (NetApi.createInstantMeeting). Smallest form,
 * written by the SDK part for its callers: subscribe, subscribeOn, observeOn and map, handing the work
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

    public final <R> ApiObservable<R> map(Function<? super T, ? extends R> mapper) {
        return from(Observable.wrap(this).map(mapper));
    }

    public final Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return Observable.wrap(this).subscribe(onNext, onError);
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
