/*
 * Provides the shared base for UI containers that own one root view of type T plus an optional
 * popup listener. Subclasses create or assign mRoot, and the popup helpers forward to the
 * listener. goBack, dismissPopup and showPopup silently do nothing when the container was built
 * without a listener.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;

public abstract class BaseContainer<T extends View> {

    /**
     * Root view owned by the container; it stays null until a subclass assigns it or
     * setContentView is called.
     */
    protected T mRoot;

    public Context mContext;

    protected PopupWindowCommunicationListener.PopupWindowCommunicationInterior mPopupListener;

    public BaseContainer(Context context) {
        mContext = context;
    }

    public BaseContainer(Context context, PopupWindowCommunicationListener.PopupWindowCommunicationInterior popupListener) {
        mContext = context;
        mPopupListener = popupListener;
    }

    public T getContentView() {
        return mRoot;
    }

    public void setContentView(T view) {
        mRoot = view;
    }

    /**
     * Default release hook does nothing; subclasses override it to free their views and listeners.
     */
    public void onRelease() {
    }

    public void goBack() {
        if (mPopupListener == null) {
            return;
        }
        mPopupListener.back();
    }

    public void dismissPopup() {
        if (mPopupListener == null) {
            return;
        }
        mPopupListener.dismissDialog();
    }

    public void showPopup() {
        // A missing root also makes this a no-op, so setContentView or subclass construction must
        // run first.
        if (mPopupListener == null || mRoot == null) {
            return;
        }
        mPopupListener.getPopupWindowBuilder().setContentView(mRoot).show();
    }
}
