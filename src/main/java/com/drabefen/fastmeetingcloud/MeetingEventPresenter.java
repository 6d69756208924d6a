/*
 * Drives the connection and network prompts for a meeting screen. The constructor registers with
 * EventBus and with two connection-state sources, and onDestroy must undo all three registrations.
 * Network events of type 104 go to updateNetState, which skips repeated states and picks between
 * mobile-data tips and receive-video notices. Session callbacks from both sources map to
 * reconnecting, reconnected or network-disabled views. The shared flag networkDisablePending lets
 * the disabled prompt appear at most once, and blocks it after a kick or room close.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.sdk.online.IConnectStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.ixrodor.meeting.entities.SessionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeetingEventPresenter implements ConnectStateContract.IConnectStatePresenter {

    private ConnectStateContract.IConnectStateView view;
    private Activity activity;
    /**
     * Starts true. setMobileNetTipsShowFlag(true) sets it false, which suppresses later mobile
     * tips.
     */
    private boolean showMobileTips = true;
    /**
     * The first kick, room close or non-reconnect session state clears this flag, so
     * showNetworkDisable runs at most once.
     */
    private boolean networkDisablePending = true;
    private boolean started;
    /**
     * Starts at -9999, so the first network event is almost always treated as a change.
     */
    private int lastNetState = -9999;
    private MeetingStateListener meetingListener;
    private PaasConnectStateListener paasListener;

    /**
     * The listeners and the EventBus registration keep this presenter reachable from shared
     * instances until onDestroy removes them.
     */
    public MeetingEventPresenter(ConnectStateContract.IConnectStateView view, Activity activity) {
        this.started = false;
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);
        EventBus.getDefault().register(this);

        meetingListener = new MeetingStateListener();
        paasListener = new PaasConnectStateListener();

        MeetingModel.getInstance().addConnectStateListener(meetingListener);
        PaasOnlineManager.getInstance().addConnectStateCallBack(paasListener);
    }

    @Override
    public void start() {
        // Makes start idempotent, so the startup tip is shown only once.
        if (started) {
            return;
        }
        started = true;
        int netType = NetUtils.getNetType();
        boolean shouldShowMobileTips = shouldShowMobileTips(netType);
        if (shouldShowMobileTips) {
            view.showMobileNetTips();
        } else {
            boolean receiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
            if (!receiveVideoEnable) {
                view.showChangeNeverReceiveTip();
            }
        }
    }

    private void returnToMeeting() {
        // Jumps back to the meeting activity only while screen sharing is active and the app is in
        // the background.
        if (MediaController.getInstance().isSharing() && ScreenDeskUtil.isInBackground) {
            ScreenDeskUtil.returnToApp(activity, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
    }

    // 0 is the mobile network type
    private boolean shouldShowMobileTips(int nettype) {
        // Example: type 0, tips not suppressed, and the wifi-only rule set gives true. Type 0 with
        // tips suppressed gives false.
        return nettype == 0
                && showMobileTips
                && (ReceiveDataRules.receiveVideoWifiOnly()
                || ReceiveDataRules.receiveVideoWifiAndData());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setMobileNetTipsShowFlag(boolean flag) {
        // The flag is inverted: passing true hides future mobile tips.
        showMobileTips = !flag;
    }

    @Override
    public void onDestroy() {
        MeetingModel.getInstance().removeConnectStateListener(meetingListener);
        PaasOnlineManager.getInstance().removeConnectStateCallBack(paasListener);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(BaseDto message) {
        int what = message.getType();
        // Only type 104 is handled; every other event type is ignored.
        switch (what) {
            // network state changed
            case 104: {
                int netType = message.getIntValue();
                updateNetState(netType);
            }
            break;
        }
    }

    private void updateNetState(int newNetState) {
        int previousNetState = lastNetState;
        if (previousNetState == newNetState) {
            return;
        }
        // The state is recorded before the foreground check, so a change made in the background is
        // not replayed later.
        lastNetState = newNetState;
        if (!ReceiveDataRules.isAppForeground()) {
            return;
        }
        boolean shouldShowMobileTips = shouldShowMobileTips(newNetState);
        if (shouldShowMobileTips) {
            view.showMobileNetTips();
        } else if (newNetState == 1) {
            boolean hide = view.hideMobileNetTips();
            // 接收视频和音频仅在wlan下
            boolean showNotice = ReceiveDataRules.receiveVideoWifiOnly();
            if (showNotice) {
                view.showConnectedWifiReceiveVideoToast();
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            } else if ((previousNetState == -1 || hide) && ReceiveDataRules.receiveVideoWifiAndData()) {
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }
        }
    }

    private class PaasConnectStateListener implements IConnectStateListener {

        @Override
        public void onSessionStateChanged(SessionState state, long reason) {
            // Callbacks arriving after the activity is gone are dropped, so the view is never
            // touched.
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            if (state == SessionState.RECONNECTING) {
                returnToMeeting();
                view.showSessionReconnecting();
            } else if (state == SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else {
                // Any state other than RECONNECTING or RECONNECTED counts as a network loss.
                if (networkDisablePending) {
                    // 只要收到一次，就不再收到了。
                    networkDisablePending = false;
                    view.showNetworkDisable();
                }
            }
        }
    }

    private class MeetingStateListener implements MeetingModel.IConnectStateListener {
        @Override
        public void onUserKicked(long reason) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            // Clearing the flag keeps a later disconnect state from showing the network-disabled
            // prompt on top of the kick notice.
            networkDisablePending = false;
            // 如果当前分享，要回到会议室。
            returnToMeeting();
            // 通知用户。
            view.showKicked();
        }

        @Override
        public void onRoomClosed(int reason) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            // Same as for a kick: a room close suppresses any later network-disabled prompt.
            networkDisablePending = false;
            // 如果当前分享，要回到会议室。
            returnToMeeting();
            // 通知用户。
            view.showRoomClosed();
        }

        @Override
        public void onSessionStateChanged(MeetingModel.SessionState state, long reason) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            if (state == MeetingModel.SessionState.RECONNECTING) {
                returnToMeeting();
                view.showSessionReconnecting();
            } else if (state == MeetingModel.SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else {
                if (networkDisablePending) {
                    // 只要收到一次，就不再收到了。
                    networkDisablePending = false;
                    view.showNetworkDisable();
                }
            }
        }
    }
}
