/*
 * Turns network-type events and meeting session callbacks into prompts on a connect-state view.
 * The constructor registers the presenter on the default EventBus and attaches one listener to
 * MeetingModel and one to PaasOnlineManager; onDestroy detaches all three. Network changes arrive
 * as type-104 events and pass through onNetworkChanged, which compares against the last seen type
 * and checks the video-receive rules in ReceiveDataRules. Both listeners share isMeetingCanJoin,
 * and the reconnecting, room-closed and kicked paths call returnApp before updating the view.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.sdk.online.IConnectStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.ixrodor.meeting.entities.SessionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectStatePresenterImpl implements ConnectStateContract.IConnectStatePresenter {

    private ConnectStateContract.IConnectStateView view;
    private Activity activity;

    private ConnectStateListener meetingConnectStateListener;
    private SessionStateListener sessionStateListener;

    /**
     * 是否显示流量提示，默认值为true
     */
    private boolean showMobileNetTips = true;
    /**
     * Cleared by a room close, a kick or the first failed session state, and never set back, so
     * the network-disabled prompt appears at most once per presenter.
     */
    private boolean isMeetingCanJoin = true;
    private boolean isStarted = false;
    /**
     * Starting value that no reported type is expected to equal, so the first network event always
     * gets past the duplicate check.
     */
    private int lastNetType = -9999;

    public ConnectStatePresenterImpl(ConnectStateContract.IConnectStateView view,
                                     Activity activity) {
        this.view = view;
        this.activity = activity;
        // The view gets its presenter before any listener is attached, so callbacks never reach a
        // view without one.
        view.setPresenter(this);

        EventBus.getDefault().register(this);

        meetingConnectStateListener = new ConnectStateListener();
        sessionStateListener = new SessionStateListener();
        MeetingModel.getInstance().addConnectStateListener(meetingConnectStateListener);
        PaasOnlineManager.getInstance().addConnectStateCallBack(sessionStateListener);
    }

    @Override
    public void start() {
        // Guards against repeated start calls so the opening prompt is shown only once.
        if (isStarted) {
            return;
        }
        isStarted = true;

        int netType = NetUtils.getNetType();
        if (shouldShowMobileNetTips(netType)) {
            view.showMobileNetTips();
        } else {
            // 进入会议时，如果是设置了"从不接收视频"的话，需要进行弹出框提示
            if (!ReceiveDataRules.isReceiveVideoEnable()) {
                view.showChangeNeverReceiveTip();
            }
        }
    }

    @Override
    public void setMobileNetTipsShowFlag(boolean showFlag) {
        // Inverted on purpose: passing true turns the mobile-data tip off for every later check in
        // shouldShowMobileNetTips.
        showMobileNetTips = !showFlag;
    }

    @Override
    public void onDestroy() {
        // Must pair with the constructor's registrations; otherwise the singletons and EventBus
        // keep this presenter and its Activity alive.
        MeetingModel.getInstance().removeConnectStateListener(meetingConnectStateListener);
        PaasOnlineManager.getInstance().removeConnectStateCallBack(sessionStateListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {

    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // Only type 104 is handled; any other event type is ignored.
        switch (dto.getType()) {
            // 网络变化
            case 104:
                int netType = dto.getIntValue();

                onNetworkChanged(netType);
                break;
        }
    }

    private void onNetworkChanged(int netType) {
        int curNetType = lastNetType;
        if (curNetType == netType) {
            return;
        } else {
            // The type is recorded before the foreground check, so a change made while the app is
            // in the background is absorbed and will not prompt after returning.
            lastNetType = netType;
        }

        if (!ReceiveDataRules.isAppForeground()) {
            return;
        }

        if (shouldShowMobileNetTips(netType)) {
            view.showMobileNetTips();
        } else if (netType == 1) {
            // The return value says whether a mobile-data tip was on screen, which feeds the Wi-Fi
            // plus data branch below.
            boolean mobileNetTipShown = view.hideMobileNetTips();
            // 如果设置了仅Wifi接收视频，则网络变为Wifi时，需要弹出可以接收视频的提示
            if (ReceiveDataRules.receiveVideoWifiOnly()) {
                view.showConnectedWifiReceiveVideoToast();
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            } else if ((curNetType == -1 || mobileNetTipShown)
                    && ReceiveDataRules.receiveVideoWifiAndData()) {
                // 如果之前无网络，或者之前显示了流量提示，并且设置了Wifi+流量，需要刷新接收视频列表
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }
        }
    }

    private boolean shouldShowMobileNetTips(int netType) {
        // 切换到流量状态，并且接收视频状态为接收Wifi和流量 或者 只接收Wifi
        return netType == 0 && showMobileNetTips &&
                (ReceiveDataRules.receiveVideoWifiOnly() ||
                        ReceiveDataRules.receiveVideoWifiAndData());
    }

    /**
     * 如果正在共享桌面且已回到桌面，则返回应用
     */
    private void returnApp() {
        // Only jumps back when a share is running and the app is off screen, so the user sees the
        // reconnect or closed prompt.
        if (MediaController.getInstance().isSharing() && ScreenDeskUtil.isInBackground) {
            ScreenDeskUtil.returnToApp(activity,
                    "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
    }

    private class ConnectStateListener implements MeetingModel.IConnectStateListener {

        @Override
        public void onSessionStateChanged(MeetingModel.SessionState state, long sessionId) {
            // Callbacks can arrive after the Activity has finished; dropping them then avoids
            // touching a dead view.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            if (state == MeetingModel.SessionState.RECONNECTING) {
                returnApp();
                view.showSessionReconnecting();
            } else if (state == MeetingModel.SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else if (isMeetingCanJoin) {
                isMeetingCanJoin = false;
                view.showNetworkDisable();
            }
        }

        @Override
        public void onRoomClosed(int roomID) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            isMeetingCanJoin = false;
            returnApp();
            view.showRoomClosed();
        }

        @Override
        public void onUserKicked(long srcUserId) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            isMeetingCanJoin = false;
            returnApp();
            view.showKicked();
        }
    }

    private class SessionStateListener implements IConnectStateListener {

        /**
         * Mirrors ConnectStateListener for the SDK's own SessionState type, sharing the same
         * isMeetingCanJoin flag.
         */
        @Override
        public void onSessionStateChanged(SessionState state, long sessionId) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            if (state == SessionState.RECONNECTING) {
                returnApp();
                view.showSessionReconnecting();
            } else if (state == SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else if (isMeetingCanJoin) {
                isMeetingCanJoin = false;
                view.showNetworkDisable();
            }
        }
    }

}
