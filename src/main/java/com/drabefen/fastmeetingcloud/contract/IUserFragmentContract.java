package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.manager.model.UserModel2;

import java.lang.ref.WeakReference;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface IUserFragmentContract {

    /**
     * start and onStop frame the presenter's working time; the others follow user actions.
     */
    interface IUserPresenter {
        void start();
        void onInitFinished();
        void onBack();
        void onUserViewVisible(boolean visible);
        void onUserListScroll(boolean scrolling);
        void onUserSearchDialogStateChanged(boolean isShowing);
        void onUserViewSearchClick();
        void onUserSearchViewSearchClick(String keyword);
        void onUserItemClick(UserModel2 user);
        void onStop();
    }

    interface IUserView {
        void setPresenter(IUserPresenter presenter);
        /**
         * Weak, so holding it never keeps the activity alive; get() may return null.
         */
        WeakReference<Activity> getWeakReferenceActivity();
        void refreshUserList(List<UserModel2> users);
        void refreshUserSearchList(List<UserModel2> users);
        void showUserSearchDialog();
        boolean userSearchDialogShowing();
        void showUserMenu(UserModel2 user, boolean allow);
        boolean userMenuDialogShowing();
        /**
         * The user the open menu was shown for, so the presenter can act on the same one.
         */
        UserModel2 getMenuDialogUser();
        void dismissUserMenu();
        /**
         * Takes a single user id, so only that row needs redrawing.
         */
        void updateUserVideoState(long userId);
    }
}
