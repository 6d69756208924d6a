package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Represents a Completable that only signals onSubscribe and never terminates.
 */
public final class EmptyCompletable extends AbstractCompletable {

    public static final AbstractCompletable EMPTY = new EmptyCompletable();

    private EmptyCompletable() {
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Only onSubscribe is signalled. EmptyDisposable.NEVER makes dispose a no-op.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
