package com.drabefen.fastmeetingcloud;

import io.reactivex.functions.Function;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.ScalarSubscription;

import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Helpers for mapping a scalar value into a Publisher and relaying its signals.
 */
public final class ScalarFlatMapHelper {

    /** Utility class. */
    private ScalarFlatMapHelper() {
        throw new IllegalStateException("No instances!");
    }


    /**
     * Maps a scalar value into a Publisher through the given mapper and relays that Publisher's
     * signals to each subscriber.
     *
     * @param source the scalar value
     * @param mapper a function that returns a Publisher for the value
     * @param <T> the input value type
     * @param <U> the type of the Publisher's items
     * @return the new Publisher instance
     */
    @SuppressWarnings("unchecked")
    public static <T, U> Flowable<U> fromScalar(T source, Function<? super T, ? extends Publisher<? extends U>> mapper) {
        // The mapper runs on each subscription, not at assembly.
        return RxJavaPlugins.onAssembly(new ScalarFlatMapPublisher(source, mapper));
    }

    /**
     * If the Publisher is a Callable, extract a scalar value from it and call the mapper function,
     * emitting its results onto the subscriber.
     * @param source the source Publisher, a Callable is checked
     * @param subscriber the subscriber to emit results to
     * @param mapper the mapper that returns a Publisher for the scalar value
     * @param <T> the source value type
     * @param <R> the result type
     * @return true if the handling of the Publisher has completed (either by emitting a single item,
     * empty completion or error)
     */
    public static <T, R> boolean tryScalarSubscribe(Publisher<T> source,
                                                    Subscriber<? super R> subscriber, Function<? super T, ? extends Publisher<? extends R>> mapper) {

        // A source that is not a Callable returns false, and the caller then subscribes to it
        // normally.
        if (source instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<T> callable = (Callable<T>)source;
            T v;

            try {
                v = callable.call();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptySubscription.error(e, subscriber);
                return true;
            }
            // A null value counts as empty: the subscriber completes and the mapper is never
            // called.
            if (v == null) {
                EmptySubscription.complete(subscriber);
                return true;
            }

            Publisher<? extends R> p;

            try {
                // A mapper that returns null raises NullPointerException, which reaches the
                // subscriber as onError.
                p = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptySubscription.error(e, subscriber);
                return true;
            }

            // When the mapped Publisher is itself a Callable, its value goes out through a
            // ScalarSubscription and p is never subscribed.
            if (p instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)p).call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptySubscription.error(e, subscriber);
                    return true;
                }

                if (u == null) {
                    EmptySubscription.complete(subscriber);
                    return true;
                }
                subscriber.onSubscribe(new ScalarSubscription<R>(subscriber, u));
            } else {
                p.subscribe(subscriber);

            }
            // This returns true for every Callable source, including the error and empty paths, so
            // the caller must not subscribe to the source as well.
            return true;
        }
        return false;
    }

    static final class ScalarFlatMapPublisher<T, R> extends Flowable<R> {
        final T value;
        final Function<? super T, ? extends Publisher<? extends R>> mapper;

        ScalarFlatMapPublisher(T value, Function<? super T, ? extends Publisher<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @Override
        public void subscribeActual(Subscriber<? super R> subscriber) {
            Publisher<? extends R> other;

            try {
                // Mapper exceptions, and a null result, reach the subscriber as onError.
                other = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                EmptySubscription.error(e, subscriber);
                return;
            }

            // This uses the same scalar shortcut as tryScalarSubscribe.
            if (other instanceof Callable) {
                R v;

                try {
                    v = ((Callable<R>)other).call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptySubscription.error(e, subscriber);
                    return;
                }

                if (v == null) {
                    EmptySubscription.complete(subscriber);
                    return;
                }
                subscriber.onSubscribe(new ScalarSubscription<R>(subscriber, v));
            } else {
                other.subscribe(subscriber);
            }
        }
    }
}
