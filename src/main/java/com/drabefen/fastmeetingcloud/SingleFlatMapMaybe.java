/*
 * Turns a Single into a Maybe by passing its success value to a mapper that returns a
 * Notification, then replaying that notification downstream as success, empty completion or error.
 * Subscribing wraps the downstream MaybeObserver in one FlatMapMaybeObserver, which also acts as
 * the downstream's Disposable by forwarding dispose calls to the Single's subscription.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Single;
import io.reactivex.Maybe;
import io.reactivex.Notification;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

@MarkerAnnotation
public final class SingleFlatMapMaybe<T, R> extends Maybe<R> {
    final Single<T> source;
    final Function<? super T, Notification<R>> mapper;

    public SingleFlatMapMaybe(Single<T> source, Function<? super T, Notification<R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super R> observer) {
        source.subscribe(new FlatMapMaybeObserver<>(observer, mapper));
    }

    /**
     * Follows the Single protocol: onSubscribe must arrive before dispose or isDisposed are
     * called, since both dereference upstream.
     */
    static final class FlatMapMaybeObserver<T, R> implements SingleObserver<T>, Disposable {
        final MaybeObserver<? super R> downstream;
        final Function<? super T, Notification<R>> mapper;

        Disposable upstream;

        FlatMapMaybeObserver(MaybeObserver<? super R> observer,
                             Function<? super T, Notification<R>> mapper) {
            this.downstream = observer;
            this.mapper = mapper;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second subscription: it disposes the new Disposable and reports
            // the protocol violation, keeping the first upstream.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            Notification<R> n;

            try {
                // A null from the mapper becomes a NullPointerException with this message; it and
                // any non-fatal mapper exception go to onError, while fatal errors are rethrown by
                // throwIfFatal.
                n = ObjectHelper.requireNonNull(mapper.apply(t), "The selector returned a null Notification");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            if (n.isOnNext()) {
                downstream.onSuccess(n.getValue());
            } else if (n.isOnComplete()) {
                // For example, mapping to Notification.createOnComplete() ends the Maybe empty,
                // with no value emitted.
                downstream.onComplete();
            } else {
                downstream.onError(n.getError());
            }
        }
    }
}
