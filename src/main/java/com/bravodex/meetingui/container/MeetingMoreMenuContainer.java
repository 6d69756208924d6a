/*
 * Drives the in-meeting "more" menu. At construction it copies camera, mic, video preview, manager
 * and recording state from the meeting module's models into a MeetingMoreMenuView. Afterwards each
 * toggle or item click the view reports back becomes a model call, a popup page, an activity
 * launch or a local broadcast. It also subscribes to user-model and meeting-model events so the
 * checkboxes and the manager text follow changes made elsewhere. Whenever the local user's role
 * may have changed, it re-checks which cloud-recording, screen-shot and watermark rows the role
 * permissions allow. onRelease unregisters both listeners and nulls mRoot and meetingModule, so no
 * menu method should run after it.
 */
package com.bravodex.meetingui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.annotation.ServerRcStatus;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.VirtualBackgroundActivity;
import com.bravodex.meetingui.attendee.AttendeeView;
import com.bravodex.meetingui.container.interfaces.IMeetingMoreMenuListener;
import com.bravodex.meetingui.container.interfaces.IMeetingMultimediaDisableListener;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.widget.InvitationOptionsView;
import com.bravodex.meetingui.widget.ManagerPasswordView;
import com.bravodex.meetingui.widget.MeetingAbandonManagerView;
import com.bravodex.meetingui.widget.MeetingMoreMenuView;
import com.drabefen.fastmeetingcloud.MeetingCallbackAdapter;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.MeetingAbandonManagerContainer;
import com.drabefen.fastmeetingcloud.SettingsDialogFragment;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.List;

/**
 * Owns the menu view as mRoot and serves as listener for that view, for the quit page, for the
 * manager-password page and for meeting-model events; most meeting-model overrides just defer to
 * the interface defaults.
 */
public class MeetingMoreMenuContainer extends BaseContainer<MeetingMoreMenuView>
        implements IMeetingMoreMenuListener, MeetingQuitContainer.MeetingQuitContainerListener, ManagerPasswordView.ManagerPasswordViewListener, MeetingModelListener {
    private static final String TAG = MeetingMoreMenuContainer.class.getSimpleName();

    /**
     * 退出菜单的监听
     */
    private QuitMeetingListener quitMeetingListener;
    /**
     * 是否屏幕录制
     */
    private boolean screenRecordingEnabled;
    /**
     * 是否服务器录制
     */
    private boolean serverRecordEnabled;
    /**
     * Whether cloud recording is running; seeded from the constructor and then overwritten by
     * every onCloudRecordStateChanged call.
     */
    private boolean serverRecordActive;
    /**
     * Identity the server ties to cloud recording. It is passed to cloudRecord, offScreen and
     * waterMark, reset to 0 when cloud recording reports -2, and compared with the local user in
     * isServerRecordOwner.
     */
    private long serverRecordUserId;
    /**
     * Initial watermark state, applied once through notifyMeetingWaterMarkAction in
     * initMeetingStatus.
     */
    private boolean waterMarkEnabled;
    /**
     * Nulled in onRelease, after which getUserModel returns null.
     */
    private MeetingModule meetingModule;
    /**
     * Set in initControls when the room already has voice motivation on and the box was
     * pre-checked. The first enableStimulateListener callback is then taken as the echo of that
     * pre-check and not sent to the server.
     */
    private boolean stimulatePending;
    /**
     * Optional; every use checks for null, and onRelease clears it.
     */
    private IMeetingMultimediaDisableListener multimediaDisableListener;
    /**
     * Registered with the user model in initControls and removed in onRelease; built with
     * ThreadMode.MAIN, and its callbacks update views and show toasts.
     */
    private final UserModelListenerImpl userModelListener = new UserModelListenerImpl(393216, UserModelListenerImpl.ThreadMode.MAIN) {
        // Failure codes that onApplyManagerDefeated tells apart; any other code is only logged,
        // with no toast.
        static final int WRONG_PASSWORD_CODE = 8468,
                MANAGER_DENIED_CODE = 8471;
        static final int ROLE_CODE_THREE = 3, ROLE_CODE_TWO = 2;

        @Override
        public void onApplyManagerDefeated(int userId, int code) {
            AppUtils2.logMessage("申请管理员失败:" + userId);
            if (code == MANAGER_DENIED_CODE) {
                ToastUtils.show(mContext, R.string.meetingui_apply_manager_denied);
                getContentView().getPopupWindowBuilder().dismissDialog();
            } else if (code == WRONG_PASSWORD_CODE) {//密码错误
                ToastUtils.show(mContext, R.string.meetingui_manager_pwd_wrong);
            }
        }

        @Override
        public void onUserChanged(int cmd, BaseUser user) {
            // Only manager-change events that concern the local user are handled. The manager row
            // then switches between its apply and abandon texts, and the exit-meeting row is shown
            // only for a manager.
            if (cmd == UserModelListenerImpl.MANAGER_CHANGED_STATE) {
                if (user != null) {
                    IUserModel userModel = getUserModel();
                    if (userModel == null) {
                        return;
                    }
                    BaseUser localUser = userModel.getLocalUser();
                    if (user.getUserId() == localUser.getUserId()) {
                        AppUtils2.logMessage("是否是管理员:" + localUser + "  -->" + localUser.isManager());
                        if (user.isManager()) {
                            ToastUtils.show(mContext, R.string.meetingui_manager_succeed);
                            mRoot.setManagerViewText(R.string.meetingui_abandon_manager);
                            mRoot.setExitMeetingViewShowState(true);
                        } else {
                            ToastUtils.show(mContext, R.string.meetingui_manager_cancel);
                            mRoot.setManagerViewText(R.string.meetingui_apply_manager);
                            mRoot.setExitMeetingViewShowState(false);
                        }
                        // Role permissions depend on manager status, so the recording, screen-shot
                        // and watermark rows are re-evaluated after every change.
                        refreshMenuVisibility();
                        if (user.isManager()) { // the password page closes; last, since closing the popup releases mRoot
                            getContentView().getPopupWindowBuilder().dismissDialog();
                        }
                    }
                }
            }
        }
    };
    /**
     * 中性
     */
    private boolean neutralMode;
    /**
     * comix模式
     */
    private boolean ixrodorMode;
    /**
     * Assigned at the end of initControls; every toggle handler that calls it relies on
     * construction having reached that point.
     */
    private IMeetingModel meetingModel;
    /**
     * Created anew on each chat-item click; pauseChat, resumeChat and onRelease act on the latest
     * one.
     */
    private MeetingChatContainer chatContainer;
    private OnMsgClick msgClickListener;

    public MeetingMoreMenuContainer(Context context, boolean neutralMode, boolean ixrodorMode, long serverRcIdentifyUserId,
                                    boolean serverRcActive, boolean waterMarkEnabled) {
        super(context);
        this.neutralMode = neutralMode;
        this.ixrodorMode = ixrodorMode;
        this.waterMarkEnabled = waterMarkEnabled;
        this.serverRecordActive = serverRcActive;
        this.serverRecordUserId = serverRcIdentifyUserId;
        this.meetingModule = MeetingModule.getInstance();
        mRoot = new MeetingMoreMenuView(context);
        mRoot.setIMeetingMoreMenuContainerListener(this);
        initControls();
        initMeetingStatus();
    }

    /**
     * Called only after a watermark change succeeds. Turning the watermark on always passes false.
     * Turning it off reads the room's defaultDisableModifySelfInfo: positive passes false, zero
     * passes true, and negative passes the inverse of the GlobalConfig default. Example: a value
     * of -1 with a global default of true leads to setAllDisableModifySelfUserInfo(false).
     */
    private void applyDefaultModifySelfInfo(boolean enabled) {
        if (!enabled) {
            int i = meetingModel.getRoomInfo().defaultDisableModifySelfInfo;
            if (i > 0) {
                meetingModel.setAllDisableModifySelfUserInfo(false);
            } else if (i < 0) {
                meetingModel.setAllDisableModifySelfUserInfo(!GlobalConfig.getInstance().isDefaultDisableModifySelfInfo());
            } else {
                meetingModel.setAllDisableModifySelfUserInfo(true);
            }
        } else {
            meetingModel.setAllDisableModifySelfUserInfo(false);
        }
    }

    /**
     * A -2 also clears serverRecordUserId and hides the cloud-recording row, so later calls send
     * identity 0. A -3 only shows a toast, and other non-zero codes are silent.
     */
    private void handleServerRcError(int code) {
        switch (code) {
            case -2://云录制无权限
                this.serverRecordUserId = 0;
                mRoot.setServerRcVisibility(false);
                ToastUtils.show(mContext, R.string.meetingui_toast_cloud_rc_no_permission);
                break;
            case -3://服务器录制没有启动
                ToastUtils.show(mContext, R.string.meetingui_toast_cloud_rc_no_permission_start);
                break;
            default:
                break;
        }
    }

    /**
     * Only -2 acts: it hides the screen row and reuses the cloud-recording no-permission toast.
     * handleWaterMarkError does the same for the watermark row.
     */
    private void handleScreenError(int code) {
        switch (code) {
            case -2:
                mRoot.setScreenVisibility(false);
                ToastUtils.show(mContext, R.string.meetingui_toast_cloud_rc_no_permission);
                break;
            default:
                break;
        }
    }

    private void handleWaterMarkError(int code) {
        switch (code) {
            case -2:
                mRoot.setWaterMarkVisibility(false);
                ToastUtils.show(mContext, R.string.meetingui_toast_cloud_rc_no_permission);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null once onRelease has cleared meetingModule; callers that don't check, such as
     * isManager, expect a live module.
     */
    private IUserModel getUserModel() {
        if (meetingModule == null) {
            return null;
        }
        return (IUserModel) meetingModule.queryInterface("USER_MODEL");
    }

    /**
     * Each permission helper returns false when no user model is available; otherwise it asks the
     * role engine about the local user's id for a single permission.
     */
    private boolean hasScreenShotPermission() {
        IUserModel userModel = getUserModel();
        if (userModel != null) {
            BaseUser localUser = userModel.getLocalUser();
            boolean hasPermissions = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.CONFIG_SCREEN_SHOT});
            Log.info(TAG, "userHasRcPermission:" + hasPermissions);
            return hasPermissions;
        }
        return false;
    }

    /**
     * Also returns false without asking the role engine when the room has server recording off, as
     * read in initMeetingStatus.
     */
    private boolean hasServerRecordPermission() {
        if (!serverRecordEnabled) {
            return false;
        }
        IUserModel userModel = getUserModel();
        if (userModel != null) {
            BaseUser localUser = userModel.getLocalUser();
            boolean hasPermissions = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.SERVER_RECORD});
            Log.info(TAG, "userHasRcPermission:" + hasPermissions);
            return hasPermissions;
        }
        return false;
    }

    private boolean hasWaterMarkPermission() {
        IUserModel userModel = getUserModel();
        if (userModel != null) {
            BaseUser localUser = userModel.getLocalUser();
            boolean hasPermissions = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.CONFIG_WATER_MARK});
            Log.info(TAG, "userHasRcPermission:" + hasPermissions);
            return hasPermissions;
        }
        return false;
    }

    /**
     * 初始化各个控件
     */
    private void initControls() {
        // The camera and mic boxes mirror the models; the mic box is checked when the local mic is
        // not disabled.
        ICameraModel cameraModel = (ICameraModel) meetingModule.queryInterface("CAMERA_MODEL");
        boolean enableLocalCamera = cameraModel.isEnableLocalCamera();
        mRoot.setCameraCheckBoxState(enableLocalCamera);
        IAudioModel audioModel = (IAudioModel) meetingModule.queryInterface("AUDIO_MODEL");
        boolean disableLocalMic = audioModel.isDisableLocalMic();
        mRoot.setMicCheckBoxState(!disableLocalMic);
        // The box is pre-checked here, which is why stimulatePending is set to swallow the
        // callback this may trigger.
        if (isVoiceMotivationEnabled()) {
            stimulatePending = true;
            mRoot.setStimulateCheckBoxState(true);
        }
        IUserModel userModel = getUserModel();
        // The listener is registered before the manager state is read, so a change arriving
        // afterwards still reaches the menu.
        userModel.addListener(userModelListener);
        if (userModel.getLocalUser().isManager()) {
            mRoot.setManagerViewText(R.string.meetingui_abandon_manager);
            mRoot.setExitMeetingViewShowState(true);
        } else {
            mRoot.setManagerViewText(R.string.meetingui_apply_manager);
            mRoot.setExitMeetingViewShowState(false);
        }

        IVideoModel videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        boolean enabledPreview = videoModel.isEnabledPreview();
        AppUtils2.logMessage("是否启用视频预览：" + enabledPreview);
        mRoot.setVideoCheckBoxState(enabledPreview);
        // Audio-only meetings get a different menu mode from the view.
        boolean audioMeeting = meetingModule.getMeetingInfo().isAudioMeeting();
        mRoot.setAudioMeetingMode(audioMeeting);
        // The meeting-model listener is added last, after the view holds the initial states the
        // callbacks overwrite.
        meetingModel = (IMeetingModel) meetingModule.queryInterface("MEETING_MODEL");
        meetingModel.addMeetingModelListener(this);
    }

    /**
     * 是否屏幕录制
     */
    private boolean isScreenRecordingEnabled() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().isEnableScreenRecording == 1;
    }

    /**
     * 是否启用语音激励
     */
    private boolean isVoiceMotivationEnabled() {
        // Assumes a current room info exists; unlike initMeetingStatus, there is no null check
        // here.
        return ConfDataContainer.getInstance().getCurrentRoomInfo().isEnableVoiceMotivation == 1;
    }


    @Override
    public void onRelease() {
        AppUtils2.logMessage("移除监听");
        IUserModel userModel = getUserModel();
        if (userModel != null) {
            userModel.removeListener(userModelListener);
        }
        if (meetingModel != null) {
            meetingModel.removeMeetingModelListener(this);
        }

        if (chatContainer != null) {
            chatContainer.onRelease();
            chatContainer = null;
        }
        quitMeetingListener = null;
        multimediaDisableListener = null;
        mRoot.recycle();
        mRoot = null;
        meetingModule = null;
    }

    @Override
    public boolean dealDisableCameraListener(boolean checked) {
        ((ICameraModel) meetingModule.queryInterface("CAMERA_MODEL")).enableCamera(checked);
        if (multimediaDisableListener != null) {
            multimediaDisableListener.onDisableCameraListener(!checked);
        }
        return false;
    }

    @Override
    public boolean dealDisableMicListener(boolean checked) {
        ((IAudioModel) meetingModule.queryInterface("AUDIO_MODEL")).setMute(!checked);
        if (multimediaDisableListener != null) {
            multimediaDisableListener.onDisableMicListener(!checked);
        }
        return true;
    }

    @Override
    public void enableCloudRecording(boolean checked) {
        if (!AppUtils2.isNetworkAvailable(meetingModule.getContext())) {
            mRoot.setCloudRecordingCheckBoxState(!checked);
            ToastUtils.show(mContext, R.string.meeting_network_disable);
        } else {
            int code = meetingModel.cloudRecord(
                    checked ? 2 : 0
                    , serverRecordUserId);
            if (code != 0) {
                handleServerRcError(code);
            }
        }
    }

    @Override
    public void enableOffScreen(boolean checked) {
        if (!AppUtils2.isNetworkAvailable(meetingModule.getContext())) {
            mRoot.setScreenCheckBoxState(!checked);
            ToastUtils.show(mContext, R.string.meeting_network_disable);
        } else {
            int code = meetingModel.offScreen(checked, serverRecordUserId);
            if (code != 0) {
                handleScreenError(code);
            } else {
                mRoot.setScreenCheckBoxState(checked);
            }
        }
    }

    @Override
    public void enableStimulateListener(boolean checked) {
        boolean isVoiceMotivationEnabled = isVoiceMotivationEnabled();
        if (isVoiceMotivationEnabled && stimulatePending) {
            //初始化时已勾选，跳过这一次回调
            mRoot.setStimulateCheckBoxState(true);
            stimulatePending = false;
        } else {
            if (!AppUtils2.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, R.string.meeting_network_disable);
                mRoot.setStimulateCheckBoxState(false);
            } else {
                int result = ((IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL")).enableVoiceIncentive(checked);
                if (result == -2) {
                    ToastUtils.show(mContext, R.string.meetingui_permission_not_permitted_admin);
                    mRoot.setStimulateCheckBoxState(isVoiceMotivationEnabled);
                }
            }
        }
    }

    @Override
    public void enableVideoPreviewListener(boolean checked) {
        // The preference is saved before the isVideoDone check, so it keeps the user's choice even
        // when preview is refused and the box is unchecked.
        MeetingSettingsModel.getInstance().updateSettings("custom_type_local_video_preview_state", checked);
        IUserModel userModel = getUserModel();
        if (userModel.getLocalUser().isVideoDone()) {
            ToastUtils.show(mContext, R.string.meeting_not_support_check_local);
            mRoot.setVideoCheckBoxState(false);
            return;
        }
        IVideoModel videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        if (checked) {
            AppUtils2.logMessage("开始视频预览");
            videoModel.startPreviewLocalVideo();
        } else {
            AppUtils2.logMessage("停止视频预览");
            videoModel.closePreviewLocalVideo();
        }
        if (multimediaDisableListener != null) {
            multimediaDisableListener.onVideoPreviewSwitchChangeListener(checked);
        }
    }

    @Override
    public void enableWaterMark(boolean checked) {

        if (!AppUtils2.isNetworkAvailable(meetingModule.getContext())) {
            mRoot.setWaterMarkCheckBoxState(!checked);
            ToastUtils.show(mContext, R.string.meeting_network_disable);
        } else {
            int code = meetingModel.waterMark(checked, serverRecordUserId);
            if (code != 0) {
                handleWaterMarkError(code);
            } else {
                applyDefaultModifySelfInfo(checked);
                mRoot.setWaterMarkCheckBoxState(checked);
            }
        }
    }

    @Override
    public boolean isManager() {
        IUserModel userModel = getUserModel();
        BaseUser localUser = userModel.getLocalUser();
        return localUser.isManager();
    }

    /**
     * Forwards to the interface default. Among meeting-model notices, this container reacts only
     * to screen, watermark and cloud-recording state; the other overrides below do the same.
     */
    @Override
    public void notifyMeetingScreenAction(long userId, long screensBitMap, long actionFlag) {
        MeetingModelListener.super.notifyMeetingScreenAction(userId, screensBitMap, actionFlag);
    }

    @Override
    public void notifyMeetingWaterMarkAction(boolean isOpenWaterMark) {
        mRoot.setWaterMarkCheckBoxState(isOpenWaterMark);
    }

    @Override
    public void onBroadcastVoteResult(long userId, VoteInfo voteInfo) {
        MeetingModelListener.super.onBroadcastVoteResult(userId, voteInfo);
    }

    @Override
    public void onCloseVote(long userId, long voteId) {
        MeetingModelListener.super.onCloseVote(userId, voteId);
    }

    @Override
    public void onCloudRecordStateChanged(byte status, long identifyUserId) {
        boolean active = status == ServerRcStatus.RC_STATUS_START;
        this.serverRecordUserId = identifyUserId;
        this.serverRecordActive = active;
        Log.info(TAG, "onServerRcStatusChangeNotify:" + active);
        if (active) {
            mRoot.setServerRcEnable(hasServerRecordPermission());
        } else {
            mRoot.setServerRcEnable(hasServerRecordPermission());
        }
        mRoot.setCloudRecordingCheckBoxState(active);
    }

    @Override
    public void onMainSpeakerChanged(BaseUser user) {
        MeetingModelListener.super.onMainSpeakerChanged(user);
    }

    @Override
    public void onMeetingRename(String newDescription) {
        MeetingModelListener.super.onMeetingRename(newDescription);
    }

    @Override
    public void onMeetingRoomClosed(int cloudConferenceResult) {
        MeetingModelListener.super.onMeetingRoomClosed(cloudConferenceResult);
    }

    @Override
    public void onMeetingSubtitlesClose() {
        MeetingModelListener.super.onMeetingSubtitlesClose();
    }

    @Override
    public void onNotifyServerRecordError(long errorType) {
        MeetingModelListener.super.onNotifyServerRecordError(errorType);
    }

    @Override
    public void onOffScreenStateChanged(long userId, boolean open) {
        mRoot.setScreenCheckBoxState(open);
    }

    @Override
    public void onQuitMeetingAndFinishActivityListener() {
        if (quitMeetingListener != null) {
            quitMeetingListener.onQuitMeetingListener();
        }
    }

    @Override
    public void onReceiveMeetingSubtitles(MeetingRoomSubtitle meetingSubtitle) {
        MeetingModelListener.super.onReceiveMeetingSubtitles(meetingSubtitle);
    }

    @Override
    public void onReceiveSystemMsg(int type, String errorMsg) {
        MeetingModelListener.super.onReceiveSystemMsg(type, errorMsg);
    }

    @Override
    public void onReceiveVote(long userId, VoteInfo voteInfo) {
        MeetingModelListener.super.onReceiveVote(userId, voteInfo);
    }

    @Override
    public void onReceiveVoteResult(long userId, long voteId, boolean broadcast, VoteItemResult[] voteItemResults) {
        MeetingModelListener.super.onReceiveVoteResult(userId, voteId, broadcast, voteItemResults);
    }

    @Override
    public void onRoomLockStateChanged(boolean isLock) {
        MeetingModelListener.super.onRoomLockStateChanged(isLock);
    }

    @Override
    public void onStartQuickRollCall(long creatorId, String creatorDescription, long time) {
        MeetingModelListener.super.onStartQuickRollCall(creatorId, creatorDescription, time);
    }

    @Override
    public void onStopQuickRollCall(long sponsorId, String description) {
        MeetingModelListener.super.onStopQuickRollCall(sponsorId, description);
    }

    @Override
    public void onStopVote(long userId, long voteId) {
        MeetingModelListener.super.onStopVote(userId, voteId);
    }

    @Override
    public void onTransferMeeting(BaseUser oldServer, BaseUser newServer, long timestamp, long roomPeriodId, int errorType) {
        MeetingModelListener.super.onTransferMeeting(oldServer, newServer, timestamp, roomPeriodId, errorType);
    }

    @Override
    public void onUserEnter(List userInfos) {
        MeetingModelListener.super.onUserEnter(userInfos);
    }

    @Override
    public void onUserKicked(long kickedID) {
        MeetingModelListener.super.onUserKicked(kickedID);
    }

    @Override
    public void onUserLeave(BaseUser quitUser) {
        MeetingModelListener.super.onUserLeave(quitUser);
    }

    @Override
    public void onVideoPollingStateNotify(VideoPollingState videoPollingState) {
        MeetingModelListener.super.onVideoPollingStateNotify(videoPollingState);
    }

    @Override
    public void onVoiceIncentiveStateChanged(boolean isEnable) {
        MeetingModelListener.super.onVoiceIncentiveStateChanged(isEnable);
    }

    @Override
    public void onVoteChanged(long creatorId, long voteId, String creatorDescription, long changeType, long examNum, long retentionDays, int errorType) {
        MeetingModelListener.super.onVoteChanged(creatorId, voteId, creatorDescription, changeType, examNum, retentionDays, errorType);
    }

    /**
     * Room flags count as on for any non-zero value. The initial state is then replayed through
     * the same handlers that live notifications use, so the view is set along one path. With no
     * room info, both flags stay false: the cloud-recording row hides and the screen box starts
     * unchecked.
     */
    public void initMeetingStatus() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            serverRecordEnabled = roomInfo.isEnableServerRecord != 0;
            screenRecordingEnabled = roomInfo.isEnableScreenRecording != 0;
            Log.info(TAG, "init:ServerRecordStatus:" + serverRecordActive + ",ServerRecordUserID:" + serverRecordUserId + ",isEnableServerRecord:"
                    + serverRecordEnabled + ",isEnableScreen:" + screenRecordingEnabled + ",isEnableScreenRecording:" + (int) roomInfo.isEnableScreenRecording);
        }

        onOffScreenStateChanged(-1, screenRecordingEnabled);
        onCloudRecordStateChanged((byte) (serverRecordActive ? 2 : 0)
                , serverRecordUserId);
        notifyMeetingWaterMarkAction(waterMarkEnabled);
        refreshMenuVisibility();
    }

    /**
     * True when the recording identity equals the local user's id; after a -2 from cloudRecord the
     * stored id is 0.
     */
    public boolean isServerRecordOwner() {
        BaseUser localUser = getUserModel().getLocalUser();
        return serverRecordUserId == localUser.getUserId();
    }

    /**
     * 暂停聊天
     */
    public void pauseChat() {
        if (chatContainer != null) {
            chatContainer.pause();
        }
    }

    /**
     * 继续聊天
     */
    public void resumeChat() {
        if (chatContainer != null) {
            chatContainer.resume();
        }
    }

    /**
     * 刷新菜单显示状态，Cloud Recording，Meeting Screen Shot Recording，Enable Watermark
     */
    public void refreshMenuVisibility() {
        mRoot.setServerRcVisibility(hasServerRecordPermission());
        mRoot.setScreenVisibility(hasScreenShotPermission());
        mRoot.setWaterMarkVisibility(hasWaterMarkPermission());
    }

    /**
     * Each of these listeners may stay unset; every use checks for null first.
     */
    public void setMultimediaDisableListener(IMeetingMultimediaDisableListener multimediaDisableListener) {
        this.multimediaDisableListener = multimediaDisableListener;
    }

    public void setOnMsgClickListener(OnMsgClick msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    public void setQuitMeetingListener(QuitMeetingListener quitMeetingListener) {
        this.quitMeetingListener = quitMeetingListener;
    }

    /**
     * Notified when the quit page reports quit-and-finish.
     */
    public interface QuitMeetingListener {
        void onQuitMeetingListener();
    }

    /**
     * 聊天消息点击监听
     */
    public interface OnMsgClick {
        /**
         * 点击了聊天消息
         */
        void onClickChatMsg();

    }

    @Override
    public void onClickChatItemListener() {
        chatContainer = new MeetingChatContainer(mContext);
        mRoot.getPopupWindowBuilder().setContentView(chatContainer.getContentView()).show();
        if (msgClickListener != null) {
            msgClickListener.onClickChatMsg();
        }
    }

    @Override
    public void onClickFinishMeetingListener() {
        MeetingQuitContainer meetingQuitContainer = new MeetingQuitContainer(mContext);
        meetingQuitContainer.setListener(this);
        getContentView().getPopupWindowBuilder().setContentView(meetingQuitContainer.getContentView()).setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .setDelay(100L).show();
    }

    @Override
    public void onClickCancelManagerPasswordListener() {
    }

    @Override
    public void onClickConfirmManagerPasswordListener(String newPassword) {
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(mContext, R.string.meetingui_manager_not_empty);
            return;
        }
        userModel.applyToBeManager(newPassword);
        getContentView().dismiss();
    }

    @Override
    public void onClickApplyManagerListener() {
        if (getUserModel().getLocalUser().isManager()) {
            BaseContainer<MeetingAbandonManagerView> container = new MeetingAbandonManagerContainer(mContext);
            getContentView().getPopupWindowBuilder().setContentView(container.getContentView())
                    .setAnimationType(PopupWindowBuilder.AnimationType.FADE).showAsDialog();
        } else {
            //申请管理员
            ManagerPasswordView passwordView = new ManagerPasswordView(mContext);
            passwordView.setManagerPasswordViewListener(this);
            getContentView().getPopupWindowBuilder().setContentView(passwordView)
                    .setAnimationType(PopupWindowBuilder.AnimationType.FADE).show();
        }
    }

    @Override
    public void onClickVirtualBackgroud() {
        if(GlobalConfig.getInstance().getBeautyLevel()==0){
            Intent intent = new Intent(mContext, VirtualBackgroundActivity.class);
            intent.putExtra("channel",true);
            mContext.startActivity(intent);
            ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }else{
            ToastUtils.show(mContext,R.string.meetingui_settings_virtual_background_tip);
        }
    }

    @Override
    public void onClickSettingListener() {
        SettingsDialogFragment dialogFragment = new SettingsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEUTRAL", neutralMode);
        bundle.putBoolean("IXRODOR", ixrodorMode);
        dialogFragment.setArguments(bundle);
        // Requires that context is a FragmentActivity. The NEUTRAL and IXRODOR flags are handed on
        // to the settings dialog.
        dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "settings");
    }

    @Override
    public void onClickAttendeeItemListener() {
        AppUtils2.logMessage("onClickAttendeeItemListener");
        AttendeeView attendeeView = new AttendeeView(mContext);
        mRoot.getPopupWindowBuilder().setContentView(attendeeView).show();
    }

    @Override
    public void onClickInvitationItemListener() {
        AppUtils2.logMessage("onClickInvitationItemListener");
        InvitationOptionsView invitationOptionsView = new InvitationOptionsView(mContext);
        mRoot.getPopupWindowBuilder().setContentView(invitationOptionsView).show();
    }

    @Override
    public void onClickChangeLayoutItemListener() {
        AppUtils2.logMessage("onClickChangeLayoutItemListener");
        Intent layoutIntent = new Intent("com.bravodex.fastmeetingclound.SWITCH_LAYOUT");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(layoutIntent);
        mRoot.dismiss();
    }


}
