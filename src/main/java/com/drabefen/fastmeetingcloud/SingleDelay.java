/*
 * Delays the result of a Single. The source is subscribed at once. Its success value, or its error
 * when delayError is set, reaches the downstream on the scheduler after the delay. One
 * SequentialDisposable is given to the downstream first, and it then holds the upstream
 * subscription and later the scheduled task. Disposing from downstream therefore cancels whichever
 * of those is current.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.TimeUnit;
import io.reactivex.Single;
import io.reactivex.Scheduler;

public final class SingleDelay<T> extends Single<T> {
    final SingleSource<? extends T> source;

    final long delay;

    final TimeUnit unit;

    final Scheduler scheduler;

    final boolean delayError;

    public SingleDelay(SingleSource<? extends T> source, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> s) {
        // The disposable is handed down before subscribing, so the downstream can cancel while the
        // source is still running.
        SequentialDisposable sd = new SequentialDisposable();
        s.onSubscribe(sd);
        source.subscribe(new DelayObserver(sd, s));
    }

    final class DelayObserver implements SingleObserver<T> {
        private final SequentialDisposable disposable;

        final SingleObserver<? super T> downstream;

        DelayObserver(SequentialDisposable disposable, SingleObserver<? super T> downstream) {
            this.disposable = disposable;
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            // With delayError false the error still goes through the scheduler, only with zero
            // delay, so it arrives on the scheduler's thread.
            disposable.replace(scheduler.scheduleDirect(new OnErrorTask(e), delayError ? delay : 0, unit));
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable.replace(d);
        }

        @Override
        public void onSuccess(T value) {
            // Swapping in the scheduled task means a later dispose cancels the pending delivery
            // rather than the finished upstream.
            disposable.replace(scheduler.scheduleDirect(new OnSuccessTask(value), delay, unit));
        }
        final class OnSuccessTask implements Runnable {
            private final T value;

            OnSuccessTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                downstream.onSuccess(value);
            }
        }

        final class OnErrorTask implements Runnable {
            private final Throwable error;

            OnErrorTask(Throwable error) {
                this.error = error;
            }

            @Override
            public void run() {
                downstream.onError(error);
            }
        }
    }
}
