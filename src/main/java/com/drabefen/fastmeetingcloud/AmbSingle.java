/*
 * Races several Single sources and passes only the first terminal signal, success or error, on to
 * the observer, then disposes the rest. The sources come from the array or, when the array is
 * null, from the iterable, which is copied into a fresh array on each subscription. Every inner
 * AmbObserver shares one CompositeDisposable and one AtomicBoolean. The first to flip the flag
 * wins; later errors go to RxJavaPlugins and later successes are dropped. The downstream gets the
 * composite before any source is subscribed, so disposing it cancels the whole race.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Signals the events of the first Single Source that signals.
 *
 * @param <T> the value type
 */
public final class AmbSingle<T> extends Single<T> {
    /**
     * Takes priority when non-null; the iterable is read only when this is null.
     */
    private final SingleSource<? extends T>[] sourcesArray;
    private final Iterable<? extends SingleSource<? extends T>> sourcesIterable;

    public AmbSingle(SingleSource<? extends T>[] sources,
                     Iterable<? extends SingleSource<? extends T>> sourcesIterable) {
        this.sourcesArray = sources;
        this.sourcesIterable = sourcesIterable;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // Local copy, so growing the array below replaces only this subscription's buffer and
        // never the field.
        SingleSource<? extends T>[] sourcesArray = this.sourcesArray;
        int cnt;
        if (sourcesArray == null) {
            sourcesArray = new SingleSource[8];
            try {
                cnt = 0;
                for (SingleSource<? extends T> element : sourcesIterable) {
                    // A null from the iterable ends the subscription before any source is
                    // subscribed: EmptyDisposable.error calls onSubscribe and then onError.
                    if (element == null) {
                        EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                        return;
                    }
                    if (cnt == sourcesArray.length) {
                        // Grows by a quarter: 8 slots become 10, then 12, 15 and 18. Since cnt is
                        // at least 8 here, cnt >> 2 is at least 2, so the array always gets
                        // larger.
                        SingleSource<? extends T>[] b = new SingleSource[(cnt >> 2) + cnt];
                        System.arraycopy(sourcesArray, 0, b, 0, cnt);
                        sourcesArray = b;
                    }
                    sourcesArray[cnt++] = element;
                }
            } catch (Throwable e) {
                // Covers failures thrown by the iterator itself. Fatal errors are rethrown; others
                // go to the observer.
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return;
            }
        } else {
            // A null entry in a supplied array is not rejected here; the loop below catches it.
            cnt = sourcesArray.length;
        }

        final AtomicBoolean winner = new AtomicBoolean();
        final CompositeDisposable set = new CompositeDisposable();

        observer.onSubscribe(set);

        for (int i = 0; i < cnt; i++) {
            SingleSource<? extends T> s = sourcesArray[i];
            // Stops subscribing once a source has already won (it may signal synchronously inside
            // subscribe) or the downstream has disposed.
            if (set.isDisposed()) {
                return;
            }

            if (s == null) {
                set.dispose();
                NullPointerException e = new NullPointerException("One of the sources is null");
                // A source subscribed earlier may already have won; then the error cannot reach
                // the observer and goes to the plugin handler.
                if (winner.compareAndSet(false, true)) {
                    observer.onError(e);
                } else {
                    RxJavaPlugins.onError(e);
                }
                return;
            }

            s.subscribe(new AmbObserver<>(observer, set, winner));
        }
    }

    static final class AmbObserver<T> implements SingleObserver<T> {
        final SingleObserver<? super T> downstream;

        final CompositeDisposable composite;

        final AtomicBoolean winnerFlag;

        /**
         * Set in onSubscribe and removed from the composite before it is disposed, so the source
         * that just terminated is not disposed itself.
         */
        Disposable upstream;

        AmbObserver(
                SingleObserver<? super T> downstream,
                CompositeDisposable composite, AtomicBoolean winnerFlag) {
            this.downstream = downstream;
            this.composite = composite;
            this.winnerFlag = winnerFlag;
        }

        @Override
        public void onError(Throwable e) {
            // The compare-and-set lets exactly one terminal event through for the whole race.
            if (winnerFlag.compareAndSet(false, true)) {
                composite.delete(upstream);
                composite.dispose();
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            // If the composite is already disposed, add disposes d at once, so a source that
            // starts after the race ends is cancelled.
            composite.add(d);
        }

        @Override
        public void onSuccess(T value) {
            // A losing success is simply discarded.
            if (winnerFlag.compareAndSet(false, true)) {
                composite.delete(upstream);
                composite.dispose();

                downstream.onSuccess(value);
            }
        }
    }
}
