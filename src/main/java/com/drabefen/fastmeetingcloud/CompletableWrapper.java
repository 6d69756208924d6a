package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Completable;

/**
 * Wraps another {@link CompletableSource} and passes each subscriber on to it.
 */
public final class CompletableWrapper extends Completable {
    final CompletableSource source;

    public CompletableWrapper(CompletableSource source) {
        this.source = source;
    }

    /**
     * Each subscribe goes straight to the wrapped source, so it runs once per subscriber and
     * nothing is cached.
     */
    @Override
    protected void subscribeActual(CompletableObserver cs) {
        source.subscribe(cs);
    }
}
