/*
 * Turns a Maybe into a Single that reports whether the Maybe's success value equals a given
 * object. A success emits the result of the equality check, an empty completion emits false, and
 * an error passes through unchanged. source() exposes the upstream so RxJava can inspect the
 * chain.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;
import io.reactivex.Single;
import io.reactivex.internal.functions.ObjectHelper;

public final class MaybeContains<T> extends Single<Boolean> implements HasUpstreamMaybeSource<T> {

    final MaybeSource<T> source;

    final Object value;

    public MaybeContains(MaybeSource<T> source, Object value) {
        this.source = source;
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new ContainsMaybeObserver(observer, value));
    }

    @Override
    public MaybeSource<T> source() {
        return source;
    }

    static final class ContainsMaybeObserver  implements MaybeObserver<Object>, Disposable {

        final SingleObserver<? super Boolean> downstream;

        final Object expected;

        Disposable upstream;

        ContainsMaybeObserver(SingleObserver<? super Boolean> actual, Object expected) {
            this.downstream = actual;
            this.expected = expected;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first Disposable is accepted, and the downstream then disposes through this
            // observer.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            // Marking the upstream DISPOSED after any terminal event makes isDisposed report true
            // once the result is delivered.
            upstream = DisposableHelper.DISPOSED;
            // ObjectHelper.equals is null-safe and uses equals, so 5 matches Integer 5 but not the
            // string "5".
            downstream.onSuccess(ObjectHelper.equals(value, expected));
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            // An empty Maybe has no value to match, so the answer is false.
            downstream.onSuccess(false);
        }
    }
}
