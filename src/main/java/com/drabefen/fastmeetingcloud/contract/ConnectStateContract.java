package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.sdk.online.SessionState;

/** The views and presenters of this screen talk through these interfaces. */
public interface ConnectStateContract {

    interface IConnectStatePresenter {
        void start();
        void onStop();
        void setMobileNetTipsShowFlag(boolean flag);
        void onDestroy();
        void onSessionStateChanged(SessionState state, long reason);
        void onUserKicked(long reason);
        void onRoomClosed(int reason);
        void onSessionStateChanged(MeetingModel.SessionState state, long reason);
    }

    interface IConnectStateView {
    }
}
