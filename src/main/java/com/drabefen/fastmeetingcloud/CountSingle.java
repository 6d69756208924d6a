/*
 * Counts the items an ObservableSource emits and delivers the total as one Long when the source
 * completes; an error is passed on instead. Each subscription gets its own CountObserver, so
 * counts never carry over between subscribers. When the chain is fused, the library's own count
 * operator takes the place of this one.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

public final class CountSingle<T> extends Single<Long> implements FuseToObservable<Long> {
    final ObservableSource<T> source;

    /**
     * Counts onNext calls and relays the terminal event. It is also the Disposable handed
     * downstream, so disposing it cancels the source.
     */
    static final class CountObserver implements Observer<Object>, Disposable {
        long count;
        final SingleObserver<? super Long> downstream;
        Disposable upstream;

        CountObserver(SingleObserver<? super Long> singleObserver) {
            this.downstream = singleObserver;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // Upstream is marked disposed before emitting, so a later dispose() does not reach a
            // finished source. A source that completes with no items yields 0.
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onSuccess(this.count);
        }

        @Override
        public void onError(Throwable th) {
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(Object obj) {
            // The values themselves are ignored: three onNext calls followed by onComplete give
            // onSuccess(3).
            this.count++;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second subscription while one is held, so onSubscribe reaches
            // downstream only once.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }

    public CountSingle(ObservableSource<T> observableSource) {
        this.source = observableSource;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Long> singleObserver) {
        this.source.subscribe(new CountObserver(singleObserver));
    }

    @Override
    public Observable<Long> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.observable.ObservableCount<>(this.source));
    }
}
