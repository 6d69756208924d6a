package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

/** The views and presenters of this screen talk through these interfaces. */
public interface IContactContract {

    interface IContactPresent {
        void start();
        void registerInstantListener();
        void unRegisterInstantListener();
        void releaseAll();
        String getUserName();
    }

    interface IContactView {
        void dismissInviteDialog();
        WeakReference<Activity> getWeakReferenceActivity();
        void showEmptyView(int errorCode);
        void showForceDialog();
        void setPresenter(IContactContract.IContactPresent presenter);
    }
}
