package com.drabefen.fastmeetingcloud.contract;

/** The views and presenters of this screen talk through these interfaces. */
public interface ConnectStateContract {

    interface IConnectStatePresenter {
        void start();
        void onStop();
        void setMobileNetTipsShowFlag(boolean flag);
        void onDestroy();
    }

    /**
     * Only hideMobileNetTips returns a value. Every other method is a one-way notice to the view.
     */
    interface IConnectStateView {
        void setPresenter(IConnectStatePresenter presenter);
        void showMobileNetTips();
        /** Hides the mobile-data tip; true when it was showing. */
        boolean hideMobileNetTips();
        void showChangeNeverReceiveTip();
        void showConnectedWifiReceiveVideoToast();
        void showSessionReconnecting();
        void showSessionReconnectedToast();
        void showNetworkDisable();
        void showRoomClosed();
        void showKicked();
    }
}
