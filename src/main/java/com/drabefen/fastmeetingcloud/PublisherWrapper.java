/*
 * Adapts any Reactive Streams Publisher into an RxJava Flowable; each subscription is passed
 * straight to the wrapped source with no added operators or checks.
 */
package com.drabefen.fastmeetingcloud;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import io.reactivex.Flowable;

public final class PublisherWrapper<T> extends Flowable<T> {

    final Publisher<? extends T> source;

    public PublisherWrapper(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> observer) {
        source.subscribe(observer);
    }
}
