package com.drabefen.fastmeetingcloud;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view a presenter reports to while that view is attached, and the presenter's running
 * requests, which end when the view detaches.
 */
public abstract class BasePresenter<V> {
    /**
     * This is null while no view is attached, so check it before reporting to it.
     */
    protected V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        // clear(), unlike dispose(), leaves the set usable, so requests added after a later
        // attachView still run.
        disposables.clear();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
