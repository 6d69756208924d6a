package com.drabefen.fastmeetingcloud;

import org.reactivestreams.Subscriber;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * The app's Flowable type of the web API calls (NetApi.createInstantMeeting, NetAPI): its callers
 * use it as RxJava's Flowable (compose with FlowableTransformer, a Publisher, just, map,
 * subscribeOn, observeOn, subscribe). Smallest form: a Flowable fed by the Observable that
 * Retrofit's adapter gives (RxCallAdapterFactory).
 */
public abstract class ApiObservable<T> extends Flowable<T> {

    public static <T> ApiObservable<T> from(final ObservableSource<T> source) {
        // BUFFER keeps every item while the subscriber requests slowly, with no limit on the
        // queue.
        final Flowable<T> flowable = Observable.wrap(source).toFlowable(BackpressureStrategy.BUFFER);
        return new ApiObservable<T>() {
            @Override
            protected void subscribeActual(Subscriber<? super T> subscriber) {
                // Each subscriber subscribes the wrapped source anew; for a cold source such as a
                // Retrofit call that repeats the request.
                flowable.subscribe(subscriber);
            }
        };
    }
}
