package com.drabefen.fastmeetingcloud;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.util.ObservableQueueDrain;
import io.reactivex.internal.util.QueueDrain;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.util.BackpressureHelper;

public final class QueueDrainHelper {

    /**
     * The top bit of the requests word marks that the first drain round is over; the other 63
     * bits, taken with REQUEST_MASK, hold the outstanding count.
     */
    static final long SIGN_BIT = 0x8000_0000_0000_0000L;
    static final long REQUEST_MASK = 0x7FFF_FFFF_FFFF_FFFFL;

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private QueueDrainHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Returns true when the drain loop must stop. After cancellation the queue is cleared and the
     * disposable is disposed without a null check, so it must be non-null in that case. With
     * delayError, a terminal signal waits until the queue is empty and an error wins over
     * completion. Without it, an error is sent at once and any queued items are dropped.
     */
    public static <T, U> boolean drainObserverDone(
            boolean d,
            boolean empty,
            Observer<?> observer,
            boolean delayError,
            SimpleQueue<?> q,
            Disposable disposable,
            ObservableQueueDrain<T, U> qd) {
        if (qd.cancelled()) {
            q.clear();
            disposable.dispose();
            return true;
        }

        if (d) {
            if (delayError) {
                if (empty) {
                    if (disposable != null) {
                        disposable.dispose();
                    }

                    Throwable e = qd.error();
                    if (e != null) {
                        observer.onError(e);
                    } else {
                        observer.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable e = qd.error();
                if (e != null) {
                    q.clear();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    observer.onError(e);
                    return true;
                } else
                if (empty) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    observer.onComplete();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same decision as drainObserverDone, but no disposable is handled here; the caller disposes
     * when this returns true.
     */
    public static <T, U> boolean drainSubscriberDone(
            boolean d,
            boolean empty,
            Subscriber<?> observer,
            boolean delayError,
            SimpleQueue<?> q,
            QueueDrain<T, U> qd) {
        if (qd.cancelled()) {
            q.clear();
            return true;
        }

        if (d) {
            if (delayError) {
                if (empty) {
                    Throwable e = qd.error();
                    if (e != null) {
                        observer.onError(e);
                    } else {
                        observer.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable e = qd.error();
                if (e != null) {
                    q.clear();
                    observer.onError(e);
                    return true;
                } else
                if (empty) {
                    observer.onComplete();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A negative hint selects the unbounded queue, built with its absolute value (-16 gives
     * UnboundedSpscQueue(16)). Zero or a positive hint gives a bounded SpscArrayQueue. Both are
     * single-producer, single-consumer.
     */
    public static <T> SimpleQueue<T> createQueue(int capacityHint) {
        if (capacityHint < 0) {
            return new SpscLinkedArrayQueue<>(-capacityHint);
        }

        return new SpscArrayQueue<T>(capacityHint);
    }

    public static <T, U> void drainObserverLoop(
            SimplePlainQueue<T> queue,
            Observer<? super U> actual,
            boolean delayError,
            Disposable dispose,
            ObservableQueueDrain<T, U> qd) {
        // missed counts the drain requests that have been seen. leave(-missed) subtracts them and
        // returns 0 only when no new request came in meanwhile.
        int missed = 1;

        for (;;) {
            if (drainObserverDone(qd.done(), queue.isEmpty(), actual, delayError, queue, dispose, qd)) {
                return;
            }

            for (;;) {
                // done is read before polling, so a null poll after done was observed means the
                // queue really is empty.
                boolean d = qd.done();
                T v = queue.poll();
                boolean empty = v == null;

                if (drainObserverDone(d, empty, actual, delayError, queue, dispose, qd)) {
                    return;
                }

                if (empty) {
                    missed = qd.leave(-missed);
                    if (missed == 0) {
                        return;
                    }
                    break;
                } else {
                    qd.accept(actual, v);
                }
            }
        }
    }

    public static <T, U> void drainSubscriberLoop(
            SimplePlainQueue<T> queue,
            Subscriber<? super U> actual,
            boolean delayError,
            Disposable dispose,
            QueueDrain<T, U> qd) {
        int missed = 1;

        for (;;) {
            boolean d = qd.done();
            T v = queue.poll();
            boolean empty = v == null;

            if (drainSubscriberDone(d, empty, actual, delayError, queue, qd)) {
                if (dispose != null) {
                    dispose.dispose();
                }
                return;
            }

            if (empty) {
                missed = qd.leave(-missed);
                if (missed == 0) {
                    return;
                }
            } else {

                // Long.MAX_VALUE means unbounded demand, so nothing is subtracted. An item that is
                // ready while zero requests are outstanding ends the stream with
                // MissingBackpressureException.
                long r = qd.requested();
                if (r != 0L) {
                    if (qd.accept(actual, v)) {
                        if (r != Long.MAX_VALUE) {
                            qd.produced(1);
                        }
                    }
                } else {
                    queue.clear();
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    actual.onError(new MissingBackpressureException("Could not emit value due to lack of requests."));
                    return;
                }
            }
        }

    }

    /**
     * A supplier that throws is treated as a request to stop.
     */
    static boolean safeGetAsBoolean(BooleanSupplier stop) {
        try {
            return stop.getAsBoolean();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            return true;
        }
    }

    /**
     * Common queue-drain method for a Subscriber which takes values from the provided queue and emits
     * them to the subscriber as far as it has requested them, then marks the requests with the sign bit.
     *
     * @param <T>       the value type of the Subscriber
     * @param subscriber the subscriber
     * @param queue     the queue to drain, not null
     * @param requests  holds the requested amounts from the subscriber
     * @param stopSignal supplies the boolean which indicates the drain-loop should quit without
     *                   exhausting the queue
     */
    public static <T> void drainRequested(Subscriber<? super T> subscriber, Queue<T> queue, AtomicLong requests, BooleanSupplier stopSignal) {
        if (queue.isEmpty()) {
            subscriber.onComplete();
            return;
        }

        // first round, no SIGN_BIT in play
        if (drainLoop(requests.get(), subscriber, queue, requests, stopSignal)) {
            return;
        }

        for (;;) {
            long r = requests.get();
            // Another caller has already marked the word, so that caller owns the rest of the
            // drain.
            if ((r & SIGN_BIT) != 0L) {
                return;
            }
            long u = r | SIGN_BIT;
            if (requests.compareAndSet(r, u)) {
                // r holds requests that arrived after the first round ran out; they are drained
                // now, with the sign bit included in the target.
                if (r != 0L) {
                    drainLoop(u, subscriber, queue, requests, stopSignal);
                }
                return;
            }
        }
    }

    static <T> boolean drainLoop(long r, Subscriber<? super T> subscriber, Queue<T> queue, AtomicLong requests, BooleanSupplier stopSignal) {
        // e starts with r's sign bit so that e == r compares the emitted count within the same
        // marked or unmarked state.
        long e = r & SIGN_BIT;
        for (;;) {
            while (e != r) {
                if (safeGetAsBoolean(stopSignal)) {
                    return true;
                }
                T v = queue.poll();
                if (v == null) {
                    subscriber.onComplete();
                    return true;
                }

                subscriber.onNext(v);

                e++;
            }

            if (safeGetAsBoolean(stopSignal)) {
                return true;
            }

            if (queue.isEmpty()) {
                subscriber.onComplete();
                return true;
            }

            r = requests.get();
            // Example: r = SIGN_BIT|3. After three items, e = SIGN_BIT|3. If no new requests came
            // in, addAndGet(-3) leaves SIGN_BIT, the count is 0 and the method returns false.
            if (r == e) {
                r = requests.addAndGet(-(e & REQUEST_MASK));
                e = r & SIGN_BIT;  // extract the sign bit only and don't update it
                if ((r & REQUEST_MASK) == 0L) {
                    return false;
                }
            }
        }
    }

    /**
     * Adds n to the requested amount via a CAS loop, keeping the sign bit as it was.
     * If the old value was exactly the sign bit, the queue is drained with the new amount.
     *
     * @param <T> the value type of the Subscriber
     * @param n the positive long amount to add
     * @param subscriber the subscriber to emit events to if the state allows it
     * @param queue the queue where producers enqueue values
     * @param requests the atomic long containing the current requested amount
     * @param stopSignal the BooleanSupplier that should return true if the drain process should stop
     * @return true if the queue was drained by this call
     */
    public static <T> boolean addRequestAndDrain(long n, Subscriber<? super T> subscriber, Queue<T> queue, AtomicLong requests, BooleanSupplier stopSignal) {
        for (;;) {
            long r = requests.get();
            long u = r & REQUEST_MASK;

            // Only the count part is combined with n; r's sign bit is put back unchanged by the
            // CAS below.
            long v = BackpressureHelper.addCap(u, n);
            if (requests.compareAndSet(r, v | (r & SIGN_BIT))) {
                // Exactly SIGN_BIT means the last drain stopped at zero requests, so this caller
                // resumes it with n. In any other state, a running loop or drainRequested will
                // pick up the new amount when it rereads requests.
                if (r == SIGN_BIT) {
                    drainLoop(n | SIGN_BIT, subscriber, queue, requests, stopSignal);
                    return true;
                }
                return false;
            }
        }
    }

    public static void requestN(Subscription s, int n) {
        // A negative n stands for unbounded demand: -1 becomes request(Long.MAX_VALUE).
        if (n < 0) {
            s.request(Long.MAX_VALUE);
        } else {
            s.request(n);
        }
    }
}
