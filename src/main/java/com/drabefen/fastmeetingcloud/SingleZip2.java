/*
 * Subscribes to two SingleSources and emits a Boolean telling whether their values are equal by
 * ObjectHelper.equals. Both ZipSingleObservers share one CompositeDisposable, a two-slot values
 * array and an AtomicInteger. Disposing the downstream disposes both sources, and the first error
 * wins.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleZip2<T> extends Single<Boolean> {
    final SingleSource<? extends T> first;
    final SingleSource<? extends T> second;

    static class ZipSingleObserver<T> implements SingleObserver<T> {
        final int index;
        final CompositeDisposable composite;
        final Object[] values;
        final SingleObserver<? super Boolean> downstream;
        final AtomicInteger remaining;

        ZipSingleObserver(int index, CompositeDisposable composite, Object[] values, SingleObserver<? super Boolean> downstream, AtomicInteger remaining) {
            this.index = index;
            this.composite = composite;
            this.values = values;
            this.downstream = downstream;
            this.remaining = remaining;
        }

        public void onError(Throwable th) {
            int current;
            do {
                current = this.remaining.get();
                // A count of 2 or more means a result or an error was already delivered, so this
                // error goes to RxJavaPlugins. Otherwise the CAS to 2 claims termination. If the
                // other source succeeds later, its increment gives 3, which never equals 2, so no
                // success follows.
                if (current >= 2) {
                    RxJavaPlugins.onError(th);
                    return;
                }
            } while (!this.remaining.compareAndSet(current, 2));
            this.composite.dispose();
            this.downstream.onError(th);
        }

        public void onSubscribe(Disposable disposable) {
            this.composite.add(disposable);
        }

        public void onSuccess(T t) {
            this.values[this.index] = t;
            // Only the increment that reaches exactly 2 emits. The first success gives 1; the
            // second gives 2 and compares values[0] with values[1]. Values are placed by index, so
            // arrival order does not matter.
            if (this.remaining.incrementAndGet() == 2) {
                this.downstream.onSuccess(ObjectHelper.equals(this.values[0], this.values[1]));
            }
        }
    }

    public SingleZip2(SingleSource<? extends T> first, SingleSource<? extends T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Boolean> singleObserver) {
        AtomicInteger remaining = new AtomicInteger();
        Object[] values = new Object[]{null, null};
        CompositeDisposable composite = new CompositeDisposable();
        // The downstream gets the composite before either source is subscribed, so it can dispose
        // at once and each source's Disposable joins the composite.
        singleObserver.onSubscribe(composite);
        this.first.subscribe(new ZipSingleObserver<>(0, composite, values, singleObserver, remaining));
        this.second.subscribe(new ZipSingleObserver<>(1, composite, values, singleObserver, remaining));
    }
}
