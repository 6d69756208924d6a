/*
 * Wraps an observable source as a blocking Iterable that hands out only the newest pending
 * notification. iterator() subscribes a BlockingIterator to the materialized source, so values,
 * errors and completion all arrive through onNext as Notification objects. onNext parks the newest
 * one in an atomic slot and releases a semaphore permit. hasNext blocks on that permit, takes the
 * slot and caches it in current until next consumes it.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.ObservableSource;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;
import io.reactivex.Notification;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.observers.DisposableObserver;

/**
 * Blocking iteration over a source, each step waiting for the latest notification.
 *
 * @param <T> value type
 */
public final class BlockingIterable<T> implements Iterable<T> {

    final ObservableSource<T> source;

    /**
     * @param source the source to iterate
     */
    public BlockingIterable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public Iterator<T> iterator() {
        BlockingIterator<T> bi = new BlockingIterator<>();

        // Each iterator() call makes a fresh subscription, so two iterators consume separate
        // streams.
        Observable.wrap(source).materialize().subscribe(bi);

        return bi;
    }

    static final class BlockingIterator<T> extends DisposableObserver<Notification<T>> implements Iterator<T> {

        /**
         * A permit is released only when the slot goes from empty to full, so permits never
         * outnumber filled slots.
         */
        final Semaphore signal;

        final AtomicReference<Notification<T>> latest;

        Notification<T> current;

        public BlockingIterator() {
            this.signal = new Semaphore(0);
            this.latest = new AtomicReference<>();
        }

        @Override
        public void onNext(Notification<T> t) {
            // only the newest notification is kept; signal once per pending value
            if (latest.getAndSet(t) == null) {
                // Example: 1, 2 and 3 arrive before the consumer wakes. Only the first arrival
                // releases, the slot ends holding 3, and the iterator yields 3 alone.
                signal.release();
            }
        }

        @Override
        public void onError(Throwable t) {
            RxJavaPlugins.onError(t);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public boolean hasNext() {
            Notification<T> n = current;
            if (n != null && n.isOnError()) {
                throw ExceptionHelper.wrapOrThrow(n.getError());
            }
            if (n == null) {
                try {
                    BlockingHelper.verifyNonBlocking();
                    // Blocks until onNext has filled the slot; the getAndSet(null) below empties
                    // it, so the next onNext releases a permit again.
                    signal.acquire();
                    n = latest.getAndSet(null);
                    current = n;
                    if (n.isOnError()) {
                        Throwable error = n.getError();
                        throw ExceptionHelper.wrapOrThrow(error);
                    }
                } catch (InterruptedException ex) {
                    dispose();
                    n = Notification.createOnError(ex);
                    current = n;
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
            // A completion notification stays cached, so every later hasNext keeps returning false
            // without blocking.
            return n.isOnNext();
        }

        @Override
        public T next() {
            if (hasNext()) {
                T v = current.getValue();
                // Clearing current makes the next hasNext wait for a fresh notification.
                current = null;
                return v;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Read-only iterator.");
        }
    }

}
