/*
 * Serves as a base for Completable observers that hold the upstream Disposable and any extra
 * resources together, so one dispose call releases both. onSubscribe stores the upstream once and
 * only then calls onStart; subclasses supply onComplete and onError.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.annotations.NonNull;

public abstract class ResourceCompletableObserver implements CompletableObserver, Disposable {
    /**
     * After dispose, DisposableHelper leaves a disposed marker here, so isDisposed reports true
     * from then on.
     */
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private final ListCompositeDisposable resources = new ListCompositeDisposable();

    public final void addResource(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        this.resources.add(resource);
    }

    protected void onStart() {
    }

    @Override
    public final void dispose() {
        // Resources are disposed only by the call that actually disposes the upstream, so repeated
        // dispose calls do nothing more.
        if (DisposableHelper.dispose(this.upstream)) {
            this.resources.dispose();
        }

    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(this.upstream.get());
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // setOnce rejects a second subscription by disposing it and reporting a protocol
        // violation, so onStart runs at most once.
        if (EndConsumerHelper.setOnce(this.upstream, d, this.getClass())) {
            this.onStart();
        }

    }
}
