package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.model.UserModel2;

/** The views and presenters of this screen talk through these interfaces. */
public interface IUserFragmentContract {

    interface IUserPresenter {
        void start();
        void onInitFinished();
        void onBack();
        void onUserViewVisible(boolean visible);
        void onUserStateUpdate(int type,UserModel2 user, UserModel2[] allUsers);
        void onUserListScroll(boolean scrolling);
        void onExecute();
        void onUserSearchDialogStateChanged(boolean isShowing);
        void onUserViewSearchClick();
        void onUserSearchViewSearchClick(String keyword);
        void onUserItemClick(UserModel2 user);
        void onStop();
    }

    interface IUserView {
    }
}
