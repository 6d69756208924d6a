/*
 * Adapts any CompletableSource into a Completable. Each subscriber gets its own
 * CompletableFromSourceObserver, which is subscribed to the source and sits between it and the
 * downstream observer. The observer relays at most one terminal event and is the Disposable handed
 * downstream. It drops the downstream reference on dispose or termination, so later signals go
 * nowhere.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Completable;

public final class CompletableFromSource extends Completable {
    final CompletableSource source;

    public CompletableFromSource(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver completableObserver) {
        this.source.subscribe(new CompletableFromSourceObserver(completableObserver));
    }

    /**
     * Holds the downstream reference until completion, error or dispose. Clearing it at that point
     * is what stops any later signal from reaching the observer.
     */
    static final class CompletableFromSourceObserver implements CompletableObserver, Disposable {
        CompletableObserver downstream;
        Disposable upstream;

        CompletableFromSourceObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        public void dispose() {
            this.downstream = null;
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }

        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        public void onComplete() {
            // Marks upstream as disposed before signalling, so isDisposed reports true once the
            // source has completed.
            this.upstream = DisposableHelper.DISPOSED;
            CompletableObserver completableObserver = this.downstream;
            if (completableObserver != null) {
                this.downstream = null;
                completableObserver.onComplete();
            }
        }

        public void onError(Throwable th) {
            this.upstream = DisposableHelper.DISPOSED;
            CompletableObserver completableObserver = this.downstream;
            if (completableObserver != null) {
                this.downstream = null;
                completableObserver.onError(th);
            }
        }

        public void onSubscribe(Disposable disposable) {
            // Only a Disposable that passes validate is kept. The downstream receives this wrapper
            // rather than the raw upstream, so its dispose also clears the downstream reference.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
