package com.drabefen.fastmeetingcloud.contract;

import android.content.Intent;
import android.view.View;
import com.drabefen.manager.model.UserModel2;

/** The views and presenters of this screen talk through these interfaces. */
public interface IShareVncSendContract {

    interface IShareVncSendPresenter {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onClick(View view);
        void onStop();
        void start();
        void vncStateChange(UserModel2 viewPresenter);
        void vncViewMPNotify();
        void onUserStateUpdate(int flag, UserModel2 userModel, UserModel2[] userModels);
        void onLoaded();
    }

    interface IShareVncSendView {
        void setPresenter(IShareVncSendContract.IShareVncSendPresenter presenter);
    }
}
