/*
 * Drives the meeting's "more" panel. It reads room info, the local user's role and the server
 * state, then tells the view which share and main-speaker controls to show and in what state.
 * onMoreViewVisible(true) subscribes the presenter to EventBus and adds a user-state listener, and
 * onMoreViewVisible(false) removes both. VNC and invitation events therefore arrive only while the
 * panel is shown. Its own state is just the backPressed and vncState flags.
 */
package com.drabefen.fastmeetingcloud;

import android.os.CountDownTimer;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MorePresenter implements IMoreContract.IMorePresenter {
    private static final String TAG = "MorePresenterImpl";
    private IMoreContract.IMoreView view;
    private UserModel3 meetingModel;

    private boolean backPressed = false;
    private UserStateListener userStateListener;
    private boolean vncState = false;

    /**
     * Once started, checks free storage every 5000 ms for 60 * 60000 = 3,600,000 ms, about 720
     * ticks. Each tick either logs the available size or asks the view to show the low-space
     * dialog.
     */
    CountDownTimer missSpaceTimer = new CountDownTimer(60 * 60000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (FileUtil.hasEnoughStorage()) {
                Logger.info(TAG, "The phone has " + FileUtil.getAvailableStorageSize() + " Space");
            } else {
                view.showMissSpaceDialog();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    public MorePresenter(IMoreContract.IMoreView view) {
        this.view = view;
        view.setPresenter(this);
        meetingModel = UserModel3.getInstance();
        userStateListener = new UserStateListener();
    }

    /**
     * 是否启用共享
     *
     * @return boolean结果
     */
    private boolean isShareEnabled() {
        // All three conditions must hold: room info is present, the local user is the presenter,
        // and ServerManager reports isCurFMServer.
        return hasRoomInfo() && meetingModel.getLocalUser().isPresenter() && ServerManager.getInstance().isCurFMServer();
    }

    /**
     * 获取会议地址
     *
     * @return String会议地址
     */
    private String getAttendUrl() {
        MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
        // Verify mode 3 selects the non-registered user's URL, and any other mode selects the
        // registered one. Room info must be non-null here; onShare checks that first.
        if (roomInfo.getVerifyMode() == 3) {
            return roomInfo.getNonRegUserAttendURL();
        } else {
            return roomInfo.getRegUserAttendURL();
        }
    }

    /**
     * 是否有房间信息
     *
     * @return boolean
     */
    private boolean hasRoomInfo() {
        return GlobalData.getRoomInfo() != null;
    }

    /**
     * 是否有主讲人权限
     *
     * @return boolean
     */
    private boolean hasMainSpeakerPermission() {
        return RolePermissionUtil.getInstance().hasMainSpeakerRight();
    }

    /**
     * 更新主讲人图标显示状态
     */
    private void updateMainSpeakerLayout() {
        // The checks run in priority order: a main-speaker state of none wins over a raised hand,
        // and anything else shows the done layout.
        if (meetingModel.getLocalUser().isMainSpeakerNone()) {
            view.setMainSpeakerLayoutNone();
        } else if (meetingModel.getLocalUser().isHandUp()) {
            view.setMainSpeakerLayoutWait();
        } else {
            view.setMainSpeakerLayoutDone();
        }
    }

    /**
     * 更新主讲人是否展示
     */
    private void updateMainSpeakerVisibility() {
        view.setMainSpeakerLayoutVisibility(hasMainSpeakerPermission());
    }

    /**
     * 更新分享layout是否可见
     */
    private void updateShareLayoutVisibility() {
        view.setShareLayoutVisibility(isShareEnabled());
    }

    /**
     * 检查是否购买服务器
     *
     * @return boolean
     */
    @Override
    public boolean checkBuyServers() {
        UserModel3 meetingManager = UserModel3.getInstance();
        // True only when serverFlags leaves remainder 1. For example, 5 gives true and 4 gives
        // false. A negative odd value such as -3 gives -1 in Java, so it is also false.
        return meetingManager.getLocalUser().getServerFlags() % 2 == 1;
    }

    /**
     * 检查是否有PM权限
     *
     * @return boolean
     */
    @Override
    public boolean checkPMPermissions() {
        UserModel3 presenter = UserModel3.getInstance();
        UserModel2 localUser2 = presenter.getLocalUser();
        return localUser2.getPmRole() == 1;
    }

    @Override
    public boolean isVncState() {
        return vncState;
    }

    /**
     * 返回键
     */
    @Override
    public void onBack() {
        // Posts event 215 once per visible period. Later presses are ignored until
        // onMoreViewVisible(true) clears the flag.
        if (!backPressed) {
            EventBus.getDefault().post(new BaseDto(215));
            backPressed = true;
        }
    }

    // 231 发起邀请，233 与 234 切换 VNC 状态
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        // Delivered on the main thread, and only while the presenter is registered between the
        // visible and hidden calls. Other event types fall through untouched.
        switch (baseDto.getType()) {
            case 233:
                vncState = true;
                break;
            case 234:
                vncState = false;
                break;
            case 231:
                final InviteData inviteData = new InviteData();
                // Long.parseLong throws NumberFormatException if the stored invite code is null or
                // not a decimal number, which stops the invitation here.
                inviteData.setInviteCode(Long.parseLong(MeetingModel.getInstance().copyState().inviteCode));
                inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
                inviteData.setForce(false);

                Inviter inviter = new Inviter();
                inviter.setUserName(UserModel3.getInstance().getLocalUser().getUserName());
                inviter.setUserId(UserModel3.getInstance().getLocalUser().getUserId());
                inviter.setTerminal("23");
                inviteData.setInviter(inviter);
                // The cast assumes the event for type 231 carries a list of user ids.
                PaasOnlineManager.getInstance().inviteUsers((List<Long>) baseDto.getListValue(), inviteData);

                // The toast follows the inviteUsers call directly, with no check of its outcome.
                ToastUtils2.show("已向用户发起邀请");
                break;
        }
    }

    /**
     * 主讲人
     */
    @Override
    public void onMainSpeaker() {
        UmsUserFactory.createUmsUser().moreMainSpeakerEvent();
        // This method does not refresh the layout itself. updateMainSpeakerLayout runs when the
        // listener sees mask 64 for the local user.
        meetingModel.handleUserStateRequest(meetingModel.getLocalUser());
    }

    /**
     * 会议信息
     */
    @Override
    public void onMeetingInfo() {
        UmsUserFactory.createUmsUser().moreMeetingInfoEvent();
        view.showMeetingInfo();
    }

    /**
     * 获取View的显示隐藏
     *
     * @param visible 布尔值，若为true则显示View
     */
    @Override
    public void onMoreViewVisible(boolean visible) {
        Logger.info(TAG, "moreView visible = " + visible);
        if (visible) {
            // EventBus rejects a second registration of the same subscriber, so visible true and
            // false calls must alternate.
            EventBus.getDefault().register(this);
            backPressed = false;
            meetingModel.addStateListener(userStateListener);
            updateShareLayoutVisibility();
            updateMainSpeakerLayout();
        } else {
            EventBus.getDefault().unregister(this);
            meetingModel.removeStateListener(userStateListener);
            view.dismissPhonePremissionDialog();
        }
    }

    /**
     * 录制开始时回调
     */
    @Override
    public void onRecordStart() {

    }

    /**
     * 录制结束时回调
     */
    @Override
    public void onRecordStop(boolean isSaved) {

    }

    /**
     * 回到前台
     */
    @Override
    public void onResume() {
        // Re-enables the share control that onShare disabled, but only if sharing is still
        // allowed.
        if (isShareEnabled()) {
            view.setShareLayoutEnable(true);
        }
    }

    /**
     * 分享
     */
    @Override
    public void onShare() {
        if (hasRoomInfo()) {
            // Disables the share control before showShare so it cannot be tapped again until
            // onResume.
            view.setShareLayoutEnable(false);
            view.showShare(getAttendUrl());
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * 开启页面
     */
    @Override
    public void start() {
        // Sets only the main-speaker visibility, based on the role permission. The layout states
        // are refreshed when the view becomes visible.
        updateMainSpeakerVisibility();
    }

    private class UserStateListener extends UserHelper.UserStateUpdateListener {
        private UserStateListener() {
            super(16448, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int mask, UserModel2 user, UserModel2[] users) {
            if (user.isLocalUser()) {
                // Reacts only to the local user, and only when mask equals 64 exactly. An update
                // whose mask combines 64 with other bits is ignored.
                if (mask == 64) {
                    updateMainSpeakerLayout();
                }
            }
        }
    }
}
