/*
 * Subscribes to every source, given as an array or an Iterable, and passes the first terminal
 * event from any of them to the observer. A shared AtomicBoolean lets only one source win, and the
 * shared CompositeDisposable then disposes all the others. Later errors go to the global RxJava
 * error handler, and later completions are dropped. With no sources, the observer completes at
 * once.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class CompletableMergeSources  extends Completable  {

    /**
     * The array of sources.
     */
    private final CompletableSource[] sources;

    /**
     * The Iterable of sources.
     */
    private final Iterable<? extends CompletableSource> sourcesIterable;

    /**
     * Constructor taking either an array or an Iterable of sources.
     */
    public CompletableMergeSources(CompletableSource[] sources, Iterable<? extends CompletableSource> sourcesIterable) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        CompletableSource[] a = sources;
        int n;

        if (a == null) {
            // Sources from the Iterable are first copied into a growing array, so a null element
            // or an iterator failure is reported before anything is subscribed.
            a = new CompletableSource[8];

            n = 0;
            try {
                for (CompletableSource c : sourcesIterable) {
                    if (c == null) {
                        EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                        return;
                    }

                    if (n == a.length) {
                        // Grows by a quarter: 8 slots become 10, then 12, then 15. Since n is at
                        // least 8 here, the array always gets bigger.
                        CompletableSource[] b = new CompletableSource[n + (n >> 2)];
                        System.arraycopy(a, 0, b, 0, n);
                        a = b;
                    }
                    a[n] = c;
                    n++;
                }
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return;
            }
        } else {
            n = a.length;
        }

        final CompositeDisposable set = new CompositeDisposable();

        // The observer gets the composite before any source is subscribed, so it can dispose all
        // of them; a Disposable added after that is disposed as it is added.
        observer.onSubscribe(set);

        final AtomicBoolean once = new AtomicBoolean();


        for (int i = 0; i < n; i++) {

            // Stops subscribing once a source has already terminated synchronously or the observer
            // has disposed.
            if (set.isDisposed()) {
                return;
            }

            CompletableSource c = a[i];

            if (c == null) {
                NullPointerException npe = new NullPointerException("One of the sources is null");
                // A null array element counts as the terminal error only if no source has won yet;
                // either way, the remaining sources are never subscribed.
                if (once.compareAndSet(false, true)) {
                    set.dispose();
                    observer.onError(npe);
                } else {
                    RxJavaPlugins.onError(npe);
                }
                return;
            }

            c.subscribe(new CompletableMergeSources.MergeInnerObserver(once, set, observer));
        }

        // Only an empty source list needs completing here; otherwise completion comes from the
        // winning inner observer.
        if (n == 0) {
            observer.onComplete();
        }
    }

    /**
     * Observes a source CompletableSource and coordinates the disposal/completion with
     * the actual downstream observer.
     */
    static final class MergeInnerObserver implements CompletableObserver {

        final AtomicBoolean once;

        final CompositeDisposable composite;

        final CompletableObserver downstream;

        Disposable d;

        MergeInnerObserver(AtomicBoolean once, CompositeDisposable set, CompletableObserver actual) {
            this.once = once;
            this.composite = set;
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.d = d;
            composite.add(d);
        }

        @Override
        public void onComplete() {
            if (once.compareAndSet(false, true)) {
                // The winner's own Disposable is removed before the composite is disposed, so only
                // the losing sources get disposed.
                composite.delete(d);
                composite.dispose();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (once.compareAndSet(false, true)) {
                composite.delete(d);
                composite.dispose();
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }
    }
}
