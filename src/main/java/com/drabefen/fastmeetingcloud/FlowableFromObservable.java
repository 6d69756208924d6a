/*
 * Adapts an Observable into a Flowable. Each Subscriber is wrapped in a fresh
 * ObservableSubscriber. That wrapper subscribes to the source, passes every signal straight
 * through, and is itself the Subscription handed downstream, so cancelling downstream disposes the
 * upstream Observable.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Bridges a Observable to a Reactive Streams Subscriber. Each subscriber gets its own adapter.
 */
public final class FlowableFromObservable<T> extends Flowable<T> {

    private final Observable<T> source;

    public FlowableFromObservable(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        this.source.subscribe(new ObservableSubscriber<T>(s));
    }

    static final class ObservableSubscriber<T> implements Observer<T>, Subscription {
        final Subscriber<? super T> downstream;
        Disposable upstream;

        ObservableSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        public void onSubscribe(Disposable d) {
            // The upstream Disposable is stored before downstream.onSubscribe, because the
            // subscriber may cancel inside that call and cancel dereferences upstream.
            this.upstream = d;
            this.downstream.onSubscribe(this);
        }

        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        public void onError(Throwable t) {
            this.downstream.onError(t);
        }

        public void onComplete() {
            this.downstream.onComplete();
        }

        /**
         * Demand is not tracked, so items go downstream at whatever pace the Observable emits
         * them.
         */
        public void request(long n) {
        }

        public void cancel() {
            this.upstream.dispose();
        }
    }
}
