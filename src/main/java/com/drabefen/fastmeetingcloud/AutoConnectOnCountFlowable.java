package com.drabefen.fastmeetingcloud;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import io.reactivex.Flowable;
import io.reactivex.flowables.ConnectableFlowable;

/**
 * Connects the source only when exactly connectionCount subscribers have arrived.
 */
public final class AutoConnectOnCountFlowable<T> extends Flowable<T> {
    final ConnectableFlowable<? extends T> source;

    final int connectionCount;

    final Consumer<? super Disposable> connectConsumer;

    final AtomicInteger subscriberCount;

    /**
     * Connects to the source ConnectableFlowable when the specified number
     * of Subscribers have subscribed.
     *
     * @param source the ConnectableFlowable instance to call connect() on once
     *               the specified number of Subscribers have subscribed
     * @param connectionCount the number of subscribers required to connect on
     * @param connectConsumer the consumer of the disposable that can terminate the connection
     */
    public AutoConnectOnCountFlowable(ConnectableFlowable<? extends T> source,
                                      int connectionCount, Consumer<? super Disposable> connectConsumer) {
        this.source = source;
        this.connectionCount = connectionCount;
        this.connectConsumer = connectConsumer;
        subscriberCount = new AtomicInteger();
    }

    @Override
    public void subscribeActual(Subscriber<? super T> subscriber) {
        // Subscribe first, so this subscriber is attached before connect can start emission.
        source.subscribe(subscriber);
        // The atomic count lets only one concurrent subscriber hit the target. With a count of 2,
        // the second subscriber connects; the third joins without reconnecting.
        if (subscriberCount.incrementAndGet() == connectionCount) {
            source.connect(connectConsumer);
        }
    }
}
