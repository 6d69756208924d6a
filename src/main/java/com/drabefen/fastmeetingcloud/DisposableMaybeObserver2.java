package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.annotations.NonNull;

/**
 * A Maybe observer that is itself disposable and also disposes
 * the resources added to it when it gets disposed.
 *
 * @param <T> the element type
 */
public abstract class DisposableMaybeObserver2<T> implements MaybeObserver<T>, Disposable {

    /**
     * Holds the upstream Disposable, which is set at most once through setOnce.
     */
    private final AtomicReference<Disposable> upstreamDisposable = new AtomicReference<Disposable>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Adds a resource to this Disposable */
    public final void addDisposable(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        disposables.add(resource);
    }

    /**
     * Invoked when the disposable has been established in this observer.
     */
    protected void onStart() {
    }

    @Override
    public final void dispose() {
        // The added resources are disposed only by the call that actually disposed upstream, so
        // repeated dispose calls release them once.
        if (DisposableHelper.dispose(upstreamDisposable)) {
            disposables.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstreamDisposable.get());
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // onStart runs only when the upstream was accepted the first time. A second onSubscribe
        // does not trigger it again.
        if (EndConsumerHelper.setOnce(upstreamDisposable, d, getClass())) {
            onStart();
        }
    }
}
