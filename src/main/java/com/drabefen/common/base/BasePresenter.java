package com.drabefen.common.base;

/** Keeps the attached view for the presenter; null while detached. */
public class BasePresenter<V> implements IBasePresenter {

    protected V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(IBaseView view) {
        // Unchecked cast: a view that does not implement V fails later, where view is used as V.
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
