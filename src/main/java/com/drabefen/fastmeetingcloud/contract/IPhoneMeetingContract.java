package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.content.Context;

/** The views and presenters of this screen talk through these interfaces. */
public interface IPhoneMeetingContract {

    interface IPhoneMeetingPresenter {
        void callServicePhone(Context context);
        boolean checkPermissions(String permission);
        void getLocalMember();
        void onPhoneMeetingViewVisible(boolean visible);
        void onStop();
        void requestPermissions(String permission, int requestCode);
        void start();
    }

    interface IPhoneMeetingView {
        void requestPermission(String permission, int requestCode);
        void disCallOutDialog();
        void setMemberDataLayoutVisibility(boolean isVisible);
        void setSearchDataLayoutVisibility(boolean isVisible);
        boolean callOutDialogShowing();
        boolean addContactsDialogShowing();
        void dismissAddContactsDialog();
        void dismissContactInfoDialog();
        void setEmptyLayoutEnable(boolean enable);
        void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter);
        WeakReference<Activity> getWeakReferenceActivity();
    }
}
