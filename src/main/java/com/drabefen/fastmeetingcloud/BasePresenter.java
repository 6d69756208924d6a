package com.drabefen.fastmeetingcloud;

/**
 * Holds the view a presenter reports to while that view is attached.
 */
public abstract class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
