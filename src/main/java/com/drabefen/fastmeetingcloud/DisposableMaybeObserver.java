package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.annotations.NonNull;

/**
 * An abstract {@link MaybeObserver} that allows asynchronous cancellation of its subscription.
 * <p>
 * All pre-implemented final methods are thread-safe.
 *
 * @param <T> the value type
 */
public abstract class DisposableMaybeObserver<T> implements MaybeObserver<T>, Disposable {

    /**
     * Holds the single upstream Disposable; DISPOSED marks it as cancelled.
     */
    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    protected void onStart() {
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // setOnce accepts only the first subscription, so onStart runs at most once.
        if (EndConsumerHelper.setOnce(upstream, d, getClass())) {
            onStart();
        }
    }
}
