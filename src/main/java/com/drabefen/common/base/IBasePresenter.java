package com.drabefen.common.base;

/** A presenter that its screen attaches itself to while shown. */
public interface IBasePresenter {
    /**
     * Called while the screen is shown; detachView undoes it.
     */
    void attachView(IBaseView view);

    void detachView();
}
