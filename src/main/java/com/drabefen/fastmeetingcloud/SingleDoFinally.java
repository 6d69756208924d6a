/*
 * Each subscription gets its own DoFinallyObserver between the source and the subscriber, which
 * forwards the terminal signal and then runs the action. Disposing never runs the action, and an
 * exception thrown by the action goes to RxJavaPlugins because the downstream has already
 * terminated.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Calls an action after the current Single invokes onSuccess or onError.
 *
 * @param <T> the value type
 */
public final class SingleDoFinally<T> extends Single<T> {

    final SingleSource<T> source;

    final Action onFinally;

    public SingleDoFinally(SingleSource<T> source, Action onFinally) {
        this.source = source;
        this.onFinally = onFinally;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoFinallyObserver<T>(observer, onFinally));
    }

    static final class DoFinallyObserver<T>
            implements SingleObserver<T>, Disposable {

        final SingleObserver<? super T> downstream;

        final Action onFinally;

        Disposable upstream;

        DoFinallyObserver(SingleObserver<? super T> actual, Action onFinally) {
            this.downstream = actual;
            this.onFinally = onFinally;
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
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe: the new disposable is disposed and a protocol
            // error is reported, and the first upstream is kept.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Handing itself downstream routes dispose and isDisposed to the upstream
                // disposable.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The downstream is signalled first, so the action runs only after the subscriber's
            // own handling returns.
            downstream.onSuccess(value);
            runFinally();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
            runFinally();
        }

        private void runFinally() {
            try {
                onFinally.run();
            } catch (Throwable ex) {
                // Fatal errors such as VirtualMachineError are rethrown, and all others are
                // reported globally.
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }
}
