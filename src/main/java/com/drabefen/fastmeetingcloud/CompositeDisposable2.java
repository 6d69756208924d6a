package com.drabefen.fastmeetingcloud;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A set of subscriptions disposed together. Smallest form, written by the SDK part for its callers,
 * handing the work to RxJava's CompositeDisposable.
 */
public final class CompositeDisposable2 implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean add(Disposable disposable) {
        // Returns false when this set is already disposed. The added Disposable is then disposed
        // at once.
        return disposables.add(disposable);
    }

    public int size() {
        return disposables.size();
    }

    public void clear() {
        // clear() disposes the members but keeps the set usable. After dispose(), nothing can be
        // kept in it.
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
