/*
 * Turns a reactive Publisher into a blocking Iterable, and each iterator() call subscribes anew.
 * The iterator waits on a semaphore until the publisher's next signal arrives. Signals are
 * materialized into Notification objects, so values, errors and completion all come through
 * onNext. Only the newest notification not yet taken is kept, so a fast producer can replace
 * values the consumer has not read.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.Notification;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.util.BlockingHelper;

public final class BlockingPublisherIterable<T> implements Iterable<T> {

    final Publisher<? extends T> source;

    public BlockingPublisherIterable(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    public Iterator<T> iterator() {
        BlockingIteratorSubscriber<T> iterator = new BlockingIteratorSubscriber<>();

        Flowable.<T>fromPublisher(source).materialize().subscribe(iterator);

        return iterator;
    }

    static final class BlockingIteratorSubscriber<T> extends DisposableSubscriber2<Notification<T>>
            implements Iterator<T> {

        final Semaphore semaphore;

        final AtomicReference<Notification<T>> latest;

        Notification<T> current;

        BlockingIteratorSubscriber() {
            this.semaphore = new Semaphore(0);
            this.latest = new AtomicReference<>();
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            RxJavaPlugins.onError(e);
        }

        @Override
        public void onNext(Notification<T> tNotification) {
            // The permit is released only when the slot was empty, so the semaphore holds at most
            // one permit however many notifications overwrite each other before hasNext takes one.
            if (latest.getAndSet(tNotification) == null) {
                semaphore.release();
            }
        }

        @Override
        public boolean hasNext() {
            if (current != null && current.isOnError()) {
                throw ExceptionHelper.wrapOrThrow(current.getError());
            }

            // Blocks only when no notification is held; a stored completion stays in current, so
            // later calls return false without waiting.
            if ((current == null || current.isOnNext()) && current == null) {
                try {
                    BlockingHelper.verifyNonBlocking();
                    semaphore.acquire();
                } catch (InterruptedException ex) {
                    dispose();
                    // The interruption is kept as an error notification, so later hasNext calls
                    // rethrow it instead of blocking again.
                    current = Notification.createOnError(ex);
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
                current = latest.getAndSet(null);
                if (current.isOnError()) {
                    throw ExceptionHelper.wrapOrThrow(current.getError());
                }
            }
            return current.isOnNext();
        }

        @Override
        public T next() {
            if (hasNext()) {
                if (current.isOnNext()) {
                    T v = current.getValue();
                    // Clearing current makes the next hasNext call wait for a fresh notification.
                    current = null;
                    return v;
                }
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Read-only iterator.");
        }
    }
}
