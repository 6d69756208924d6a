/*
 * Adapts a CompletableSource into a Flowable by wrapping each Subscriber in RxJava's
 * SubscriberCompletableObserver. The resulting Flowable emits no items; it only relays completion
 * or error. Each subscription subscribes to the source again.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableSource;

import org.reactivestreams.Subscriber;
import io.reactivex.Flowable;
import io.reactivex.internal.observers.SubscriberCompletableObserver;

/**
 * 将 CompletableSource 转换为 Flowable 实例，方便使用流处理 API
 * 该类适用于将 CompletableSource 转换为响应式流
 */
public final class CompletableToFlowable<T> extends Flowable<T> {
    final CompletableSource completableSource;

    public CompletableToFlowable(CompletableSource completableSource) {
        this.completableSource = completableSource;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        SubscriberCompletableObserver<T> observer = new SubscriberCompletableObserver<>(s);
        this.completableSource.subscribe(observer);
    }
}
