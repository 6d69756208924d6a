/*
 * Wraps a Completable source so that caller-supplied actions run at each lifecycle point:
 * subscription, error, completion, termination, disposal and a final step. Subscribing places a
 * DoOnLifecycleObserver between source and downstream, and it runs each action before passing the
 * matching signal on. On completion or error the order is the event action, onAfterTerminate, the
 * downstream signal, then onFinally. Every action is called with no null check, so callers pass
 * no-op actions for steps they don't need.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class CompletableCallbacks extends  Completable {

    final CompletableSource source;
    final Consumer<? super Disposable> onSubscribeAction;
    final Consumer<? super Throwable> onErrorAction;
    final Action onCompleteAction;
    final Action onAfterTerminate;
    final Action onFinally;
    final Action onDisposeAction;

    public CompletableCallbacks(CompletableSource source,
                                       Consumer<? super Disposable> onSubscribeAction,
                                       Consumer<? super Throwable> onErrorAction,
                                       Action onCompleteAction,
                                       Action onAfterTerminate,
                                       Action onFinally,
                                       Action onDisposeAction) {
        this.source = source;
        this.onSubscribeAction = onSubscribeAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onAfterTerminate = onAfterTerminate;
        this.onFinally = onFinally;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new CompletableCallbacks.DoOnLifecycleObserver(s));
    }

    final class DoOnLifecycleObserver implements CompletableObserver, Disposable {
        final CompletableObserver downstream;

        Disposable upstream;

        DoOnLifecycleObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {

            try {
                // If this action throws, the upstream is disposed and marked DISPOSED. The
                // downstream then gets its own onSubscribe and the error through EmptyDisposable,
                // so it still sees a valid call order.
                onSubscribeAction.accept(d);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(ex, downstream);
                return;
            }

            // validate accepts only the first Disposable; a second one is disposed and reported,
            // not stored in place of the first.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // DISPOSED here means the subscribe action failed and downstream already got that
            // error, so this error goes to the global handler.
            if (upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(e);
                return;
            }

            try {
                onErrorAction.accept(e);
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Both errors are delivered together: a failing onErrorAction turns error X into a
                // CompositeException of X and the action's exception.
                e = new CompositeException(e, ex);
            }

            downstream.onError(e);

            runFinallyAction();
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }

            try {
                onCompleteAction.run();
                onAfterTerminate.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A throwing completion action turns completion into an error, and onFinally is
                // then skipped.
                downstream.onError(e);
                return;
            }

            downstream.onComplete();

            runFinallyAction();
        }

        @Override
        public void dispose() {
            try {
                // A failure here goes to the global handler and does not stop the upstream from
                // being disposed.
                onDisposeAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        void runFinallyAction() {
            try {
                onFinally.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }
}
