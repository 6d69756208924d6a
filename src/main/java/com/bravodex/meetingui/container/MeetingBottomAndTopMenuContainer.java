/*
 * Connects the meeting screen's top title bar, bottom menu bar, server-recording banner and popups
 * to the meeting module's user, audio, video, camera, share and meeting models. Click callbacks
 * from the bars become model calls. Model, chat, vote and energy callbacks come back as icon
 * states, badges, toasts and dialogs. The constructor runs first, then the attach methods wire in
 * the views. attachTopTitle loads the meeting model that attachServerRecording and the info popup
 * use, so it must come before them. Share state, waiting flags and recording state live in fields
 * that callbacks write and click handlers read.
 */
package com.bravodex.meetingui.container;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.annotation.ServerRcStatus;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.attendee.AttendeeView;
import com.bravodex.meetingui.container.interfaces.IMeetingMultimediaDisableListener;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.dialog.SimpleTipsDialog3;
import com.bravodex.meetingui.listener.MeetingMenuEventManagerListener;
import com.bravodex.meetingui.listener.PopupWindowStateListener;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener;
import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.widget.GlobalPopupView;
import com.bravodex.meetingui.widget.MeetingBottomMenuView;
import com.bravodex.meetingui.widget.MeetingMoreMenuView;
import com.bravodex.meetingui.widget.MeetingTopTitleView;
import com.bravodex.meetingui.widget.PopWindowOuterFrame;
import com.bravodex.meetingui.widget.ServerRecordingView;
import com.bravodex.meetingui.widget.chat.ChatManager;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.bravodex.meetingui.utils.BitmapUtil;
import com.drabefen.fastmeetingcloud.ChangeTabHelper;
import com.drabefen.fastmeetingcloud.MarkWhiteBoardDialog;
import com.drabefen.fastmeetingcloud.Permission;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.drabefen.fastmeetingcloud.PermissionUtils2;
import com.drabefen.fastmeetingcloud.ShareSelectPopup;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.WaitingRoomPresenter;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 工具栏菜单容器类
 *
 */

public class MeetingBottomAndTopMenuContainer implements MeetingTopTitleView.MeetingTopTitleListener,
        MeetingBottomMenuView.MeetingBottomMenuListener, MeetingQuitContainer.MeetingQuitContainerListener,
        IMeetingMultimediaDisableListener, PopupWindowStateListener, MeetingMoreMenuContainer.QuitMeetingListener,
        MicEnergyMonitor.AudioEnergyListener, ServerRecordingView.IServerRcEventListener, MeetingModelListener,
        ChatManager.UnReadMsgUpdateListener, MeetingMoreMenuContainer.OnMsgClick, GroupRoomModel.GroupMeetingListener {

    /**
     * Log tag passed to Log.info and Log.debug calls throughout this class.
     */
    private static final String TAG = "b";

    /**
     * Set by attachTopTitle. Most title callbacks use it without a null check, so it must be
     * attached before they can fire.
     */
    private MeetingTopTitleView mTopTitleView;
    /**
     * Set by attachBottomMenu. Nearly every update and callback method uses it unguarded, so the
     * bottom bar must be attached before model events arrive.
     */
    private MeetingBottomMenuView mBottomMenuView;

    /**
     * 录制服务提示视图
     */
    private ServerRecordingView mServerRecordingView;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Held weakly so the container does not keep the activity alive. It is null when the
     * constructor got a non-Activity context. In that case the camera and mic click handlers only
     * show the bars.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * 信息显示布局的父容器
     */
    private View mTopContentView;

    /**
     * 极简接口封装类
     */
    private MeetingModule mMeetingModule;

    /**
     * Both flags come from the constructor and are only forwarded to each MeetingMoreMenuContainer
     * built in onClickMoreListener.
     */
    private boolean mCanManage;
    private boolean mCanInvite;


    /**
     * 当前分享
     */
    private BaseShareBean mCurrentShare;

    /**
     * 菜单事件监听
     */
    private MeetingMenuEventManagerListener mMenuEventListener;

    /**
     * True while a camera request is pending. updateCameraIcon uses it to tell a withdrawn request
     * (give-up toast) from a camera that was open and is now closed.
     */
    private boolean mCameraWaiting;
    /**
     * Mic counterpart of mCameraWaiting, read by updateMicIcon to choose between the give-up-open
     * and give-up-mic toasts.
     */
    private boolean mMicWaiting;

    /**
     * 用户model
     */
    private IUserModel mUserModel;
    /**
     * Cached at construction and used by toggleAudio and the energy callback. Other methods query
     * the audio model again each time.
     */
    private IAudioModel mAudioModel;
    /**
     * Null until attachTopTitle runs initMeetingTitle. releaseResources checks it for null; the
     * other users do not.
     */
    private IMeetingModel mMeetingModel;

    /**
     * 弹出菜单管理类
     */
    private PopupWindowBuilder mPopupBuilder;

    /**
     * Time in milliseconds of the last toggle that throttleToggleMenu accepted. Ignored calls
     * leave it unchanged.
     */
    private long mLastToggleTime;

    /**
     * Latest sharing flag, set first by attachBottomMenu and then by the local broadcast. Share
     * controls are shown only when it is true and a share is current.
     */
    boolean mSharing;

    // 更多菜单容器类
    private MeetingMoreMenuContainer mMoreMenuContainer;
    /**
     * Weak reference to the last share picker opened, so a later permission result can be
     * forwarded to it without keeping it alive.
     */
    private WeakReference<ShareSelectPopup> mShareFragmentRef;
    /**
     * Seeded from the room info in attachServerRecording, updated by onCloudRecordStateChanged and
     * handed to each new more menu.
     */
    private boolean mServerRecording;
    /**
     * Id of the recording user. onServerRcStopEvent sends it with the stop request, and
     * handleCloudRecordError resets it to 0 on a -2 result.
     */
    private long mServerRecordUserId;

    /**
     * 会议关闭提示对话框
     */
    private SimpleTipsDialog3 mMeetingCloseDialog;
    /**
     * Non-null while the vote reminder is on screen. showVoteTips checks it to avoid a second
     * reminder, and the reminder's dismiss callback sets it back to null.
     */
    private SimpleTipsDialog2 mVoteTipsDialog;
    /**
     * Dialog returned by the host listener when the user opens the vote from the reminder.
     * onGroupMeetingStateChanged dismisses it when the state code is 1.
     */
    private Dialog mVoteDialog;

    /**
     * Set by restoreAudioPermission once a pending mic permission has become available. The next
     * toggleAudio consumes it and initialises the audio device once per setting.
     */
    private boolean mNeedAudioInit = false;
    /**
     * Set by markAudioPermissionPending while the mic permission is missing; cleared by
     * restoreAudioPermission.
     */
    private boolean mAudioPermissionPending = false;
    /**
     * Request code for the storage permission request. onRequestPermissionsResult handles this
     * code itself instead of forwarding it to the share picker.
     */
    public static final int PERMISSION_REQUEST_CODE = 103;// 下载权限
    /**
     * 水印状态，true表示开启水印
     */
    private boolean mWaterMarkEnabled = false;

    /**
     * Last vote count from onVoteChanged, replayed into the more menu each time it is opened.
     */
    private int mVoteCount = 0;

    /**
     * Handler bound to the looper of the thread that ran the constructor. onVoteChanged uses it to
     * post the vote reminder.
     */
    Handler mHandler;

    /**
     * 构造函数
     *
     * @param context activity实例的上下文
     */
    public MeetingBottomAndTopMenuContainer(Context context, boolean canManage, boolean canInvite) {
        mContext = context;
        this.mCanManage = canManage;
        this.mCanInvite = canInvite;

        if (context instanceof Activity) {
            // Only an Activity context gets a weak reference. The camera, mic and settings-popup
            // flows read it.
            mActivityRef = new WeakReference<>((Activity) mContext);
        }

        // 获取接口封装实例
        mMeetingModule = MeetingModule.getInstance();
        // 构造弹出菜单管理类
        mPopupBuilder = new PopupWindowBuilder(context);
        // Popup open and close events come back through onOpenPopupWindowListener and
        // onClosePopupWindowListener, which hide or restore the bars.
        mPopupBuilder.setPopupWindowStateListener(this);

        mUserModel = (IUserModel) mMeetingModule.queryInterface("USER_MODEL");
        mAudioModel = (IAudioModel) mMeetingModule.queryInterface("AUDIO_MODEL");
        BaseUser localUser = mUserModel.getLocalUser();
        // The listener is registered before monitoring starts, so the local user's energy reports
        // reach onAudioEnergyChanged. The same string tag is passed to removeListener in
        // releaseResources.
        MicEnergyMonitor.getInstance().addListener(this, "MeetingBottomAndTopMenuContainer");
        MicEnergyMonitor.getInstance().startMonitor(localUser, "MeetingBottomAndTopMenuContainer");
        // Unread-count changes arrive in onUnReadMsgUpdateListener. releaseResources clears this
        // listener again.
        ChatManager.getInstance().setUnReadMsgUpdateListener(this);
        mHandler = new Handler();
    }


    /**
     * 初始化本次会议的会议信息
     */
    private void initMeetingTitle() {
        // The meeting model is fetched here, so attachTopTitle has to run before any other method
        // that uses mMeetingModel.
        mMeetingModel = (IMeetingModel) mMeetingModule.queryInterface("MEETING_MODEL");
        setRoomTitle(mMeetingModel.getRoomInfo().strRoomName);

        // Meeting info is shown to a user who holds the online-invitation permission, is a main
        // speaker or is a manager. The next step hides it again inside a group meeting.
        boolean meetingInfoIsShow = RolePermissionEngine.getInstance().hasPermissions(mUserModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.ONLINE_INVITATION})
                || mUserModel.getLocalUser().isMainSpeakerDone() || mUserModel.getLocalUser().isManager();

        meetingInfoIsShow = meetingInfoIsShow && !isInGroupMeeting();
        setMeetingInfoShown(meetingInfoIsShow);
    }

    private boolean isInGroupMeeting() {
        MeetingModule moduleInstance = MeetingModule.getInstance();
        IGroupMeetingModel groupMeetingModel = (IGroupMeetingModel) moduleInstance.queryInterface("GROUP_MEETING_MODEL");
        return groupMeetingModel.userInGroupMeeting();
    }

    /**
     * 根据本地用户的角色更新会议信息的显示
     */
    public void updateMeetingInfoVisibility(BaseUser baseUser) {
        // Applies the same rule as initMeetingTitle. The argument is not read; the rule is always
        // evaluated for the local user from the user model.
        boolean meetingInfoIsShow = RolePermissionEngine.getInstance().hasPermissions(mUserModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.ONLINE_INVITATION})
                || mUserModel.getLocalUser().isMainSpeakerDone() || mUserModel.getLocalUser().isManager();

        meetingInfoIsShow = meetingInfoIsShow && !isInGroupMeeting();
        setMeetingInfoShown(meetingInfoIsShow);
    }

    /**
     * menu栏处理监听实现类
     */
    @Override
    public void onClosePopupWindowListener() {
        // After a popup closes, the title and bottom bar are hidden and the menu bars are shown
        // again. The more menu container is released and dropped. The next onClickMoreListener
        // then builds a fresh one, and the null-guarded updates stop reaching the old one.
        mTopTitleView.hideTitle();
        mBottomMenuView.hideBottomBar();
        setMenuBarsShown(true);

        if (mMoreMenuContainer != null) {
            mMoreMenuContainer.onRelease();
            mMoreMenuContainer = null;
        }
    }

    @Override
    public void onOpenPopupWindowListener() {
        // Portrait hides the title and bottom bar while a popup is open, and landscape keeps them
        // visible. In both cases the menu bars are hidden afterwards.
        if (AppUtils2.isPortrait(mContext)) {
            mTopTitleView.hideTitle();
            mBottomMenuView.hideBottomBar();
        } else {
            mTopTitleView.showTitle();
            mBottomMenuView.showBottomBar();
        }
        setMenuBarsShown(false);
    }

    @Override
    public void onQuitMeetingAndFinishActivityListener() {
        if (mMenuEventListener != null) {
            mMenuEventListener.onMenuManagerFinishActivityListener();
        }
    }

    @Override
    public void onClickShareBarLockListener(boolean isLock) {
        // Unlocking the share bar brings the menu bars back. Locking leaves them as they are.
        if (!isLock) {
            setMenuBarsShown(true);
        }
    }

    /**
     * 关闭弹出菜单
     */
    public void dismissPopup() {
        if (mPopupBuilder != null) {
            mPopupBuilder.dismissDialog();
        }
    }

    /**
     * 显示弹出菜单状态
     */
    public void showPopupMenuState() {
        // Gravity is set before the menu views are shown, so the next popup anchors to the right.
        // hidePopupMenuState switches it back to bottom.
        mPopupBuilder.setGravity(Gravity.RIGHT);
        showMenuViews();
    }

    private void showMenuViews() {
        // The title and bottom bar are forced visible only when a popup is currently open. The
        // menu itself is shown either way.
        if (mPopupBuilder.isShowing()) {
            mTopTitleView.showTitle();
            mBottomMenuView.showBottomBar();
        }

        mBottomMenuView.showMenu();

        if (mMoreMenuContainer != null) {
            // Chat in an open more menu is paused while the menu views show, and hideMenuViews
            // resumes it.
            mMoreMenuContainer.pauseChat();
        }
    }


    /**
     * 隐藏弹出菜单状态
     */
    public void hidePopupMenuState() {
        mPopupBuilder.setGravity(Gravity.BOTTOM);
        hideMenuViews();
    }


    private void hideMenuViews() {
        // Mirror of showMenuViews: the bars are hidden only if a popup is open, the menu is
        // hidden, and chat in an open more menu resumes.
        if (mPopupBuilder.isShowing()) {
            mTopTitleView.hideTitle();
            mBottomMenuView.hideBottomBar();
        }

        mBottomMenuView.hideMenu();

        if (mMoreMenuContainer != null) {
            mMoreMenuContainer.resumeChat();
        }
    }


    private void setMenuBarsShown(boolean show) {
        if (show) {
            mTopTitleView.showBars();
            mBottomMenuView.showBars();
        } else {
            mTopTitleView.hideBars();
            mBottomMenuView.hideBars();
        }
    }


    /**
     * 设置一下当前房间的名称
     *
     * @param roomName 房间名
     */
    public void setRoomTitle(String roomName) {
        mTopTitleView.setTitleText(roomName);
    }

    /**
     * 重置分享状态
     */
    public void resetShareState() {
        mBottomMenuView.clearShareState();
    }


    /**
     * 释放资源
     */
    public void releaseResources() {

        // Views are recycled first. The remaining steps undo the chat listener, share listener,
        // meeting model listener, layout broadcast receiver and energy listener registrations made
        // by the constructor and the attach methods.
        mTopTitleView.recycle();
        mBottomMenuView.recycle();

        ChatManager.getInstance().setUnReadMsgUpdateListener(null);
        ChatManager.getInstance().release();

        IShareModel shareModel = (IShareModel) mMeetingModule.queryInterface("SHARE_MODEL");
        if (shareModel != null) {
            shareModel.removeListener(mShareListener);
        }

        if (mMeetingModel != null) {
            mMeetingModel.removeMeetingModelListener(this);
        }

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLayoutVisibilityReceiver);
        MicEnergyMonitor.getInstance().removeListener(this, "MeetingBottomAndTopMenuContainer");
    }

    /**
     * 设置信息的显示或隐藏
     */
    public void setMeetingInfoShown(boolean show) {
        mTopTitleView.setMeetingInfoIsShow(show);
    }

    public void setTopContentVisible(boolean visibility) {
        // true maps to VISIBLE and false to GONE, so hidden top content takes no layout space.
        int show = View.VISIBLE;
        if (!visibility) {
            show = View.GONE;
        }

        mTopContentView.setVisibility(show);
    }

    public void refreshShareBar() {
        mBottomMenuView.refreshShareBar();
    }

    public void updateUserCamera(BaseUser baseUser, boolean isLocal) {
        this.updateCameraIcon(baseUser, isLocal, true);
    }

    /**
     * Reads the bar's previous camera state before changing it, then takes one of three branches
     * from the user's video flags: waiting, done or neither. The previous state and the waiting
     * flag decide whether a toast appears. A null previous state means the bar has no state yet,
     * so no toast is shown. Example: previous state DONE, user neither waiting nor done,
     * mCameraWaiting false: the camera-closed toast shows and the state becomes NONE.
     */
    public void updateCameraIcon(BaseUser baseUser, boolean isLocal, boolean isShowToastTips) {
        Log.debug("GroupMeetingModel", "更新菜单的相机ICON:" + baseUser.isVideoDone());
        MeetingBottomMenuView.CameraViewState currentCameraViewState = mBottomMenuView.getCurrentCameraViewState();
        if (baseUser.isVideoWait()) {//已经申请了视频开启权限
            // 申请视频ing
            mCameraWaiting = true;

            // 如果不是本地用户才弹出申请提示
            if (!isLocal && isShowToastTips && currentCameraViewState != null) {
                ToastUtils.showToast(mContext, R.string.meetingui_apply_open_camera);
            }

            // 设置摄像头状态
            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_WAITING, isLocal);
            mTopTitleView.setCameraIconState(false);
        } else if (baseUser.isVideoDone()) { // 判断用户是否申请了视频
            /*
             * 如果已经申请成功了 说明本地直接操作了申请, 如果不是之前的状态是未申请, 说明通过管理员允许申请的, 则弹出提示信息
             */
            mCameraWaiting = false;

            // The opened toast needs a non-local change, tips turned on and a previous state other
            // than DONE, so a repeated DONE report stays silent.
            if (currentCameraViewState != null && !isLocal
                    && currentCameraViewState != MeetingBottomMenuView.CameraViewState.CAMERA_STATE_DONE && isShowToastTips) {
                ToastUtils.showToast(mContext, R.string.meetingui_camera_opened);
            }

            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_DONE, isLocal);
            mTopTitleView.setCameraIconState(true);
            // Once video is confirmed, the bar's waiting marker is cleared along with the flag.
            mBottomMenuView.clearCameraWaiting();
        } else {
            // With tips on, a pending request that ended without video gets the give-up toast.
            // Otherwise the camera-closed toast appears only if the previous state was not NONE.
            if (isShowToastTips && currentCameraViewState != null) {
                if (!mCameraWaiting) {
                    if (currentCameraViewState != MeetingBottomMenuView.CameraViewState.CAMERA_STATE_NONE) {
                        // 上一个状态不是未申请，给提示
                        ToastUtils.showToast(mContext, R.string.meetingui_camera_closed);
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.meetingui_give_up_open);
                }
            }

            // The bar's waiting marker is cleared only when no request was pending. The flag is
            // reset in both cases before the state becomes NONE.
            if (!mCameraWaiting) {
                mBottomMenuView.clearCameraWaiting();
            }
            mCameraWaiting = false;

            // 设置视频菜单未申请
            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_NONE, isLocal);
            mTopTitleView.setCameraIconState(false);
        }
    }

    /**
     * 更新本地的摄像头状态
     *
     * @param isLocal 是否是本地用户
     */
    public void updateLocalCameraIcon(boolean isLocal) {
        // Resyncs the bar from the local user's video flags without toasts or title icon changes.
        // The disable callback from the more menu uses it.
        IUserModel userModel = (IUserModel) mMeetingModule.queryInterface("USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();

        if (localUser.isVideoWait()) {
            // 申请视频ing
            mCameraWaiting = true;
            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_WAITING, isLocal);
        } else if (localUser.isVideoDone()) {// 判断用户是否申请了视频
            mCameraWaiting = false;
            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_DONE, isLocal);
        } else {
            mCameraWaiting = false;
            // 设置视频菜单未申请
            mBottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_NONE, isLocal);
        }
    }

    /**
     * 更新用户说话
     *
     * @param baseUser 用户
     * @param overall  是否是本地用户申请了开麦
     */
    public void updateUserMic(BaseUser baseUser, boolean overall) {

        this.updateMicIcon(baseUser, overall, true);
    }

    /**
     * 更新用户麦克风
     *
     * @param baseUser
     * @param overall
     * @param isShowToastTips 是否进行toast信息的显示
     */
    public void updateMicIcon(BaseUser baseUser, boolean overall, boolean isShowToastTips) {
        // Uses the same three-way split as updateCameraIcon, applied to the speech flags. Energy
        // monitoring stops while waiting or off and starts when speech is granted, which drives
        // onAudioEnergyChanged.
        MeetingBottomMenuView.MicViewState currentMicIconState = mBottomMenuView.getCurrentMicIconState();

        // 判断用户是否申请了开麦
        if (baseUser.isSpeechWait()) {
            // 申请开麦ing
            MicEnergyMonitor.getInstance().stopMonitor(baseUser, "MeetingBottomAndTopMenuContainer");
            mMicWaiting = true;

            // The applying toast shows for local and remote changes alike, as long as tips are on
            // and a previous state exists.
            if (isShowToastTips && currentMicIconState != null) {
                ToastUtils.showToast(mContext, R.string.meetingui_speech_applying);
            }

            mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_WAITING, overall);
        } else if (baseUser.isSpeechDone()) {
            /*
             * 如果已经申请了开麦 且原来状态不是已开麦则弹出提示信息
             */
            MicEnergyMonitor.getInstance().startMonitor(baseUser, "MeetingBottomAndTopMenuContainer");
            mMicWaiting = false;

            // The bar is written only when its state was not already DONE, so repeated done
            // reports neither toast nor reset the icon.
            if (currentMicIconState != MeetingBottomMenuView.MicViewState.AUDIO_STATE_DONE) {
                if (isShowToastTips && currentMicIconState != null) {
                    ToastUtils.showToast(mContext, R.string.meetingui_mic_applied);
                }
                // 设置为申请过了
                mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_DONE, overall);
            }
        } else {
            MicEnergyMonitor.getInstance().stopMonitor(baseUser, "MeetingBottomAndTopMenuContainer");

            // 提示放弃申请开麦
            if (isShowToastTips && currentMicIconState != null) {
                // Example: previous WAITING with mMicWaiting true gives the give-up-open toast.
                // Previous DONE with mMicWaiting false gives the give-up-mic toast. Previous NONE
                // with no pending request stays silent.
                if (!mMicWaiting) {

                    if (currentMicIconState != MeetingBottomMenuView.MicViewState.AUDIO_STATE_NONE) {
                        // 之前如果不是未申请，就给提示
                        ToastUtils.showToast(mContext, R.string.meetingui_give_up_mic);
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.meetingui_give_up_open);
                }
            }

            mMicWaiting = false;

            // 设置未申请
            mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_NONE, overall);
        }
    }

    /**
     * 更新本地的麦克风图标
     *
     * @param isLocal 是否本地用户
     */
    public void updateLocalMicIcon(boolean isLocal) {
        // Sets the bar from the local user's speech flags without toasts. Energy monitoring is
        // stopped in each of the three branches here.
        IUserModel userModel = (IUserModel) mMeetingModule.queryInterface("USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();

        // 判断用户是否申请了开麦
        if (localUser.isSpeechWait()) {
            // 申请开麦ing
            MicEnergyMonitor.getInstance().stopMonitor(localUser, "MeetingBottomAndTopMenuContainer");
            mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_WAITING, isLocal);
            mMicWaiting = true;
        } else if (localUser.isSpeechDone()) {
            // 如果已经申请了开麦
            MicEnergyMonitor.getInstance().stopMonitor(localUser, "MeetingBottomAndTopMenuContainer");
            mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_DONE, isLocal);
        } else {
            MicEnergyMonitor.getInstance().stopMonitor(localUser, "MeetingBottomAndTopMenuContainer");
            mMicWaiting = false;

            // 设置未申请
            mBottomMenuView.setMicViewState(MeetingBottomMenuView.MicViewState.AUDIO_STATE_NONE, isLocal);
        }
    }


    @Override
    public void onClickSharedListener(View v) {
        // The share picker opens only if the permission engine grants the create-app-share and
        // create-whiteboard rights. Otherwise a toast appears and nothing opens.
        long localUserId = ((IUserModel) mMeetingModule.queryInterface("USER_MODEL")).getLocalUser().getUserId();
        boolean hasPermission = RolePermissionEngine.getInstance().hasPermissions(localUserId, false,
                new RolePermission[]{RolePermission.CREATE_APPSHARE, RolePermission.CREATE_WHITEBOARD});
        if (hasPermission) {
            ShareSelectPopup shareSelectPopup = new ShareSelectPopup(mContext);
            // Kept so that onRequestPermissionsResult can forward permission results to this
            // picker while it still exists.
            mShareFragmentRef = new WeakReference<>(shareSelectPopup);
            mPopupBuilder.setContentView(shareSelectPopup.getContentView()).show();
            setMenuBarsShown(false);
        } else {
            ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
        }
    }

    /**
     * 权限申请结果分发
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage request code is handled here. Every other code goes to the last share
        // picker, if it has not been collected.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 两项存储权限都已授予时继续保存
            if (grantResults != null && grantResults.length == 2 && grantResults[0] == 0 && grantResults[1] == 0) {
                // Reruns the save handler, which asks for the storage permissions again before
                // saving.
                onClickShareDownloadItemListener();
            }
        } else if (mShareFragmentRef != null) {
            ShareSelectPopup shareSelectPopup = mShareFragmentRef.get();
            if (shareSelectPopup != null) {
                shareSelectPopup.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 显示权限申请警告视图
     */
    private void showPermissionTips(String permissionTip) {
        // An empty tip shows nothing. A value other than the camera or record-audio permission
        // still shows the popup, with only the settings button text set.
        if (TextUtils.isEmpty(permissionTip)) {
            return;
        }

        final GlobalPopupView popupView = new GlobalPopupView(mContext);
        // 显示警告视图
        if (permissionTip.equals(Manifest.permission.CAMERA)) {
            popupView.setContentText(R.string.meetingui_open_camera_permission);
            popupView.setTitleText(R.string.meetingui_no_camera_permission);
        } else if (permissionTip.equals(Manifest.permission.RECORD_AUDIO)) {
            popupView.setContentText(R.string.meetingui_open_mic_permission);
            popupView.setTitleText(R.string.meetingui_no_mic_permission);
        }
        popupView.setRightButtonText(R.string.meetingui_setting);
        popupView.setGlobalPopupListener(new GlobalPopupView.GlobalPopupListener() {

            @Override
            public void onClickConfirmListener() {
                // The settings screen opens and the popup dismisses only while the activity is
                // alive. If it has been collected, the tap does nothing.
                Activity activity = mActivityRef.get();
                if (activity != null) {
                    PermissionSettingsOpener permissionSettings = new PermissionSettingsOpener(activity);
                    permissionSettings.open();
                    popupView.dismiss();
                }
            }
        });
        // Shown through the shared popup builder with a fade animation and outside touch turned
        // off.
        mPopupBuilder.setContentView(popupView).setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .setOutsideTouchable(false).show();
    }

    @Override
    public void onClickShareMarkItemListener() {
        // 当前是白板的话才能进行涂鸦
        if (mCurrentShare instanceof WhiteBoard) {
            // Mark rights are checked per whiteboard by the share model's whiteboard operations
            // before the mark dialog opens.
            IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
            boolean hasPermission = shareModel.getWhiteBoardOperation().hasMarkWbRights((WhiteBoard) mCurrentShare);
            if (hasPermission) {
                MarkWhiteBoardDialog dialog = new MarkWhiteBoardDialog(mContext, (WhiteBoard) mCurrentShare);
                dialog.show();
            } else {
                ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
            }
        } else {
            ToastUtils.showToast(mContext, R.string.meetingui_current_content_unable_to_mark);
        }
    }


    @Override
    public void onClickQuitListener(View v) {
        // 弹出退出会议选择界面
        MeetingQuitContainer quitContainer = new MeetingQuitContainer(mContext);

        // The leave warning is added only outside a group meeting. The quit popup opens in both
        // cases.
        IGroupMeetingModel iGroupMeetingModel = (IGroupMeetingModel) MeetingModule.getInstance().
                queryInterface("GROUP_MEETING_MODEL");

        if (!iGroupMeetingModel.userInGroupMeeting()) {
            quitContainer.showLeaveWarning();
        }

        // The quit choice comes back through onQuitMeetingAndFinishActivityListener, which
        // forwards it to the menu event listener.
        quitContainer.setListener(this);


        // The builder gets a 100 ms delay and a fade animation, and the menu bars are then shown.
        mPopupBuilder.setContentView(quitContainer.getContentView()).setAnimationType(PopupWindowBuilder.AnimationType.FADE).
                setDelay(100L).show();

        // 显示menu
        setMenuBarsShown(true);
    }

    @Override
    public void onClickMoreListener(View v) {
        // 弹出更多菜单
        mMoreMenuContainer = new MeetingMoreMenuContainer(mContext, mCanManage, mCanInvite, mServerRecordUserId, mServerRecording, mWaterMarkEnabled);

        mMoreMenuContainer.setMultimediaDisableListener(this);
        mMoreMenuContainer.setQuitMeetingListener(this);

        // 设置聊天气泡的显示
        int unReadCount = ChatManager.getInstance().getUnReadCount();
        // The chat badge is seeded from ChatManager's unread count. Later counts arrive through
        // onUnReadMsgUpdateListener.
        mMoreMenuContainer.getContentView().setChatMarkNumber(unReadCount);

        mPopupBuilder.setContentView(mMoreMenuContainer.getContentView())
                .setAnimationType(PopupWindowBuilder.AnimationType.SLIDE).show();

        // The vote badge is replayed from mVoteCount after the popup is shown. onVoteChanged
        // updates it while the menu stays open.
        mMoreMenuContainer.getContentView().setVoteMarkNumber(mVoteCount);
        mMoreMenuContainer.setOnMsgClickListener(this);

        GroupRoomModel groupRoomModel = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
        // The group badge counts the local user's group rooms. onGroupAvailable updates it while
        // the menu stays open.
        mMoreMenuContainer.getContentView().setGroupMeetingNumber(groupRoomModel.countMyGroupRooms());

        setMenuBarsShown(true);
    }

    /**
     * menu栏静音视频处理
     */
    @Override
    public void onClickCameraListener(View v) {
        setMenuBarsShown(true);
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            // 获取用户model对象
            IUserModel userModel = (IUserModel) mMeetingModule.queryInterface("USER_MODEL");
            // The permission is requested only when video is not already on and the camera
            // permission is missing, so turning an active camera off never asks for it.
            boolean permission2 = PermissionUtils2.hasPermission(activity, Manifest.permission.CAMERA);

            // 判断用户是否具有视频权限,不具有权限主动发出权限申请
            if (!userModel.getLocalUser().isVideoDone() && !permission2) {
                // 验证摄像头权限
                if (activity != null) {
                    // The result returns to onCameraPermissionResult, which toggles the camera on
                    // grant.
                    PermissionUtils2.showCameraPermissionDialog(activity, MeetingBottomAndTopMenuContainer.this::onCameraPermissionResult);
                }
            } else {
                toggleCamera();
            }
        }
    }

    /**
     * Granted toggles the camera. A denial where a rationale is still due gets a short toast. A
     * denial without one shows the popup that leads to the app settings screen.
     */
    private void onCameraPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            toggleCamera();
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showToast(mContext, R.string.meetingui_no_camera_permission);
        } else {
            showPermissionTips(Manifest.permission.CAMERA);
        }
    }

    /**
     * menu栏静音音频处理
     */
    @Override
    public void onClickMicListener(View v) {
        setMenuBarsShown(true);

        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            // 获取用户model对象
            IUserModel userModel = (IUserModel) mMeetingModule.queryInterface("USER_MODEL");

            // As with the camera, the permission is requested only when speech is not already
            // granted and the record-audio permission is missing.
            boolean permission1 = PermissionUtils2.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
            // 判断用户是否具有开麦权限,不具有权限主动发出权限申请
            if (!userModel.getLocalUser().isSpeechDone() && !permission1) {
                // 验证麦克风权限
                if (activity != null) {
                    // The result returns to onMicPermissionResult.
                    PermissionUtils2.showMicPermissionDialog(activity, MeetingBottomAndTopMenuContainer.this::onMicPermissionResult);
                }
            } else {
                toggleMic(false);
            }
        }

    }

    /**
     * Same split as onCameraPermissionResult, except that a grant toggles the mic after a 200 ms
     * delay through toggleMic(true).
     */
    private void onMicPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            // 延迟切换麦克风状态
            toggleMic(true);
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showToast(mContext, R.string.meetingui_no_mic_permission);
        } else {
            showPermissionTips(Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * 关闭所有音频
     */
    @Override
    public void onClickCloseAudioListener() {
        setMenuBarsShown(true);
        // The audio parameters get playVolume 0 and aec 1, then the speaker is muted for the local
        // user id with byte 1. onClickOpenAudioListener undoes this with volume 50 and byte 0.
        IAudioModel audioModel = (IAudioModel) mMeetingModule.queryInterface("AUDIO_MODEL");
        if (audioModel != null) {
            AudioParam param = audioModel.getAudioParam();
            param.aec = 1;
            param.playVolume = 0;

            audioModel.setAudioParam(param);
            audioModel.speakerMute(mUserModel.getLocalUser().getUserId(), (byte) 1);
        }
    }

    /**
     * 打开所有音频
     */
    @Override
    public void onClickOpenAudioListener() {
        setMenuBarsShown(true);
        IAudioModel audioModel = (IAudioModel) mMeetingModule.queryInterface("AUDIO_MODEL");
        AudioParam param = audioModel.getAudioParam();
        param.aec = 1;
        param.playVolume = 50;
        audioModel.setAudioParam(param);
        audioModel.speakerMute(mUserModel.getLocalUser().getUserId(), (byte) 0);
    }

    @Override
    public void onClickChatMsg() {
        // While the user has at least one group room, the chat mark is left as it is. Otherwise
        // opening chat clears it.
        GroupRoomModel groupRoomModel = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
        if (groupRoomModel.countMyGroupRooms() > 0) {
            return;
        }
        mBottomMenuView.setChatMark(false);
    }

    /**
     * 更改用户摄像头
     */
    @Override
    public void onClickChangeCameraItemListener(View v) {
        // Camera switching is delegated to the menu event listener. If none is set, only the bars
        // are shown.
        if (mMenuEventListener != null) {
            mMenuEventListener.onMenuManagerChangeCameraListener();
        }

        setMenuBarsShown(true);
    }

    /**
     * 显示会议信息
     */
    @Override
    public void onClickInfoListener(View v) {
        PopWindowOuterFrame frame = new PopWindowOuterFrame(mContext);

        frame.setOnClickCallBack(new PopWindowOuterFrame.OnClickCallBack() {
            @Override
            public void onBack() {
                mPopupBuilder.back();
            }
        });

        frame.setTitle(R.string.meetingui_meeting_info);
        frame.initFrame();

        // The info page is built for the real room id from mMeetingModel, so attachTopTitle must
        // already have loaded it.
        frame.setContentView(MeetingManager.getInstance().getMeetingInfoWebView(mContext, mMeetingModel.getRoomInfo().dwRealRoomID));

        mPopupBuilder.setContentView(frame)
                .setAnimationType(PopupWindowBuilder.AnimationType.SLIDE).show();
    }

    /**
     * 显示会议参会人列表
     */
    @Override
    public void onClickAttendeeListener() {
        AppUtils2.logMessage("onClickAttendeeListener");
        AttendeeView attendeeView = new AttendeeView(mContext);
        mPopupBuilder.setContentView(attendeeView)
                .setAnimationType(PopupWindowBuilder.AnimationType.SLIDE).show();
    }

    @Override
    public void onCloudRecordStateChanged(byte serverRcStatus, long serverRcUserId) {
        // Only RC_STATUS_START counts as recording. Every other status, including the init status,
        // is treated as stopped.
        boolean isStart = (ServerRcStatus.RC_STATUS_START == serverRcStatus);
        Log.info(TAG, "onCloudRecordStateChanged:" + isStart + ",userId:" + serverRcUserId);
        String info = "";
        // Both fields are stored before the message is built, so a more menu opened afterwards
        // receives the new state.
        mServerRecordUserId = serverRcUserId;
        mServerRecording = isStart;
        // An id of 0 or less, or one with no known user, gets the generic message. The local user
        // gets the self-worded text, and a remote user gets text with their nickname. Example:
        // START with a remote user's id builds the started-recording text with that nickname.
        BaseUser user = serverRcUserId > 0 ? mUserModel.getUser(serverRcUserId) : null;
        if (user != null) {
            if (user.isLocalUser()) {
                info += isStart ? mContext.getString(R.string.meetingui_cloud_recording) : mContext.getString(R.string.meetingui_you_have_stopped_cloud_recording);
            } else {
                info += isStart ? mContext.getString(R.string.meetingui_started_cloud_recording, user.getNickName()) : mContext.getString(R.string.meetingui_admin_stop_cloud_recording, user.getNickName());
            }
        } else {
            info += isStart ? mContext.getString(R.string.meetingui_turned_on_cloud_recording) : mContext.getString(R.string.meetingui_administrator_stopped_cloud_recording);
        }
        // The banner follows isStart even when the toast below is skipped.
        mServerRecordingView.setVisibility(isStart);

        // 状态为3时不提示
        if (ServerRcStatus.RC_STATUS_INIT != serverRcStatus) {
            ToastUtils.showToastMessage(mContext, info);
        }
    }

    @Override
    public void onNotifyServerRecordError(long errorCode) {
        Log.debug(TAG, "onNotifyServerRecordError error= " + errorCode);
        String tips;
        // Maps the error code to one of four messages, and codes outside the listed values and
        // ranges show nothing. The code is appended in lower-case hex, so 12811 appears as
        // (0x320b).
        if (errorCode == 12805L || errorCode == 12806L || errorCode == 12810L) {
            tips = mContext.getString(R.string.meetingui_toast_cloud_rc_err);
        } else if (errorCode == 12811L) {
            tips = mContext.getString(R.string.meetingui_toast_cloud_rc_full);
        } else if (errorCode == 12812L) {
            tips = mContext.getString(R.string.meetingui_toast_cloud_rc_max);
        } else if (errorCode >= 12801L && errorCode <= 12804L || errorCode >= 12807L && errorCode <= 12809L) {
            tips = mContext.getString(R.string.meetingui_toast_cloud_rc_fail);
        } else {
            tips = null;
        }
        if (tips != null && !tips.isEmpty()) {
            showServerRecordTips(tips + "(0x" + Long.toHexString(errorCode) + ")");
        }
    }

    @Override
    public void onServerRcStopEvent() {
        // Without a network connection, only a toast appears and no request is sent.
        if (!AppUtils2.isNetworkAvailable(mMeetingModule.getContext())) {
            ToastUtils.showToast(mContext, R.string.meeting_network_disable);
            return;
        }

        // cloudRecord gets 0 and the stored recording user id. Any non-zero result is passed to
        // handleCloudRecordError.
        int cloudRecordResult = mMeetingModel.cloudRecord(0, mServerRecordUserId);
        if (cloudRecordResult != 0) {
            handleCloudRecordError(cloudRecordResult);
        }
    }

    /**
     * Only -3 and -2 produce a toast, and -2 also resets the stored recording user id to 0. Other
     * non-zero codes are ignored.
     */
    private void handleCloudRecordError(int errorCode) {
        switch (errorCode) {
            case -3:
                ToastUtils.showToast(mContext, R.string.meetingui_toast_cloud_rc_no_permission_start);
                break;
            case -2:
                mServerRecordUserId = 0;
                ToastUtils.showToast(mContext, R.string.meetingui_toast_cloud_rc_no_permission);
                break;
        }
    }

    @Override
    public void onServerRcContinueEvent() {

    }

    @Override
    public void onServerRcSuspendEvent() {

    }


    /**
     * 隐藏顶部工具条
     */
    @Override
    public void onTopTitleHideListener(boolean isAnim) {
        // The banner slides up by the title's measured height and dims to half alpha. Before the
        // title has been laid out, that height is 0 and nothing moves.
        mServerRecordingView.slideTo(-mTopTitleView.getMeasuredHeight(), isAnim);
        mServerRecordingView.setAlpha(0.5f);

        // A duration of 0 makes the animator jump straight to the end value. Animated hides take
        // 300 ms.
        int duration = 0;
        // 实现透明动画
        if (isAnim) {
            duration = 300;
        }

        // The top content moves up by the same height as the banner. Example: a title 120 px tall
        // gives translationY -120 for both.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mTopContentView, "translationY",
                -mTopTitleView.getMeasuredHeight());
        translationYAnim.setDuration(duration);
        translationYAnim.start();
    }

    /**
     * 显示顶部工具条
     */
    @Override
    public void onTopTitleShowListener(boolean isAnim) {
        // Reverses onTopTitleHideListener: the banner and top content return to translation 0, and
        // the banner goes back to full alpha.
        mServerRecordingView.slideTo(0, isAnim);
        mServerRecordingView.setAlpha(1.0f);
        int duration = 0;
        if (isAnim) {
            duration = 300;
        }
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mTopContentView, "translationY", 0);
        translationYAnim.setDuration(duration);
        translationYAnim.start();
    }


    /**
     * 恢复音频权限
     */
    public void restoreAudioPermission() {
        // Audio device init is armed only if a request was pending and the mic permission is now
        // present. The pending flag is cleared either way. Example: pending and now granted sets
        // mNeedAudioInit; pending and still denied just drops the pending flag.
        boolean needCheckRecord = hasAudioPermission() && mAudioPermissionPending;
        if (needCheckRecord) {
            mNeedAudioInit = true;
        }
        mAudioPermissionPending = false;
    }

    /**
     * 是否拥有音频权限
     *
     * @return mic权限是否具有
     */
    public boolean hasAudioPermission() {
        // Returns false only when the activity is alive and the missing-permission list contains
        // RECORD_AUDIO. A null list, a collected activity or a non-Activity context all give true.
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                List<String> permissions = PermissionUtils2.getMissingCameraAndAudioPermissions(activity);

                if (permissions != null && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 标记音频模块等待权限
     */
    public void markAudioPermissionPending() {
        // The flag is set only while the mic permission is missing. restoreAudioPermission
        // consumes it later.
        if (!hasAudioPermission()) {
            mAudioPermissionPending = true;
        }
    }

    @Override
    public void onDisableCameraListener(boolean overall) {
        // Resyncs from the local user's flags, without toasts, after the more menu reports a media
        // change.
        updateLocalCameraIcon(overall);
    }

    @Override
    public void onDisableMicListener(boolean overall) {
        updateLocalMicIcon(overall);
    }

    private void showServerRecordTips(String tip) {
        // mContext is cast to FragmentActivity to get the fragment manager, so the constructor's
        // context must be one for this dialog to show.
        new SimpleTipsDialog3.Builder()
                .setTitle(mContext.getString(R.string.meetingui_remind))
                .setConfirmText(mContext.getString(R.string.meetingui_confirm))
                .setTips(tip)
                .setInteractionListener(new SimpleTipsDialog3.InteractionListener() {
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        // The confirm button only dismisses the dialog; no other action follows.
                        dialogFragment.dismiss();
                    }
                })
                .build().show(((FragmentActivity) mContext).getSupportFragmentManager(),
                "ServerRecordTipsDialog");
    }

    public void setMenuEventListener(MeetingMenuEventManagerListener disappearListener) {
        this.mMenuEventListener = disappearListener;
    }

    /**
     * 显示或隐藏菜单栏，增加节流处理
     */
    public void throttleToggleMenu() {

        // Calls less than 400 ms after the last accepted one are dropped and do not move the
        // timestamp. Example: accepted at t=1000, a call at 1300 is ignored, and a call at 1400
        // toggles and stores 1400.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastToggleTime < 400) {
            return;
        }
        // The bottom bar's shown state decides the direction for both bars, so they toggle
        // together.
        if (mBottomMenuView.isBarsShown()) {
            mTopTitleView.toggleHide();
            mBottomMenuView.toggleHide();
        } else {
            mTopTitleView.toggleShow();
            mBottomMenuView.toggleShow();
        }

        mLastToggleTime = currentTime;
    }


    @Override
    public void onReceiveSystemMsg(int type, String msg) {
        // Type 1 toasts the message text. Type 2 shows the meeting-close dialog with fixed text
        // and ignores msg. Other types do nothing.
        if (type == 1) {
            ToastUtils.showToastMessage(mContext, msg);
        } else if (type == 2) {
            // Each type 2 message builds a new dialog and overwrites the stored reference. Like
            // showServerRecordTips, it needs mContext to be a FragmentActivity.
            mMeetingCloseDialog = new SimpleTipsDialog3.Builder()
                    .setTitle(mContext.getString(R.string.meetingui_tips))
                    .setConfirmText(mContext.getString(R.string.meetingui_waring_ok))
                    .setTips(mContext.getString(R.string.meetingui_meeting_close_tips))
                    .setInteractionListener(new SimpleTipsDialog3.InteractionListener() {
                        @Override
                        public void onDisMiss() {

                        }

                        @Override
                        public void onRightBtnClick(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    })
                    .build();
            mMeetingCloseDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(),
                    "screen_5_meeting_close_tip_dialog");
        }
    }

    @Override
    public void onVoteChanged(long voteId, long userId, String title, long state, long startTime, long endTime,
                              int voteCount) {
        // The mark and count are updated on every change, including an open more menu's badge. The
        // reminder is posted only when state is 2.
        mBottomMenuView.setVoteMark(voteCount > 0);
        mVoteCount = voteCount;
        if (mMoreMenuContainer != null) {
            mMoreMenuContainer.getContentView().setVoteMarkNumber(voteCount);
        }
        if (state == 2L) {
            // Posted to mHandler so the dialog opens on that handler's thread after this callback
            // returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showVoteTips();
                }
            });
        }
    }


    @Override
    public void notifyMeetingWaterMarkAction(boolean state) {
        // Only stored here. It takes effect when the next more menu is created.
        this.mWaterMarkEnabled = state;
    }

    /**
     * Keeps mCurrentShare in step with the share model. attachBottomMenu registers it and
     * releaseResources removes it.
     */
    private final ShareModelListener mShareListener = new ShareModelListener() {

        @Override
        public void onShareTabChanged(int cmdCode, BaseShareBean baseShareBean) {
            IShareModel shareModel = (IShareModel)
                    mMeetingModule.queryInterface("SHARE_MODEL");

            // Only command code 20003 replaces the current share and refreshes the controls. Every
            // tab change updates the tab count from the share model's current list.
            if (cmdCode == 20003) {
                mCurrentShare = baseShareBean;
                refreshShareControls();
            }
            mBottomMenuView.setTabNum(shareModel.getShareBeans().size());
        }

        @Override
        public void onNoSharing() {
            // With no sharing left, the current share is cleared, so the stop button and the other
            // share controls go away.
            mCurrentShare = null;
            refreshShareControls();
        }
    };

    /**
     * 注册显示隐藏分享的事件
     */
    private final BroadcastReceiver mLayoutVisibilityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, which hides the share controls.
            mSharing = intent.getBooleanExtra("state", false);
            refreshShareControls();
        }
    };

    /**
     * Derives the bottom bar's share buttons from mCurrentShare and mSharing. The stop button
     * depends only on the current share and shows unless the bar's stop-permission check returns
     * -2. Mark, rotate and save need both a current share and the sharing flag. Whiteboards enable
     * all three; other shares disable mark and rotate and enable save only when another user is
     * sharing. Example: another user's screen share with sharing true gives save on, mark and
     * rotate off.
     */
    private void refreshShareControls() {
        if (mCurrentShare != null) {
            final boolean isStoppable = mBottomMenuView.checkShareStopPermission(mCurrentShare) != -2;
            mBottomMenuView.setStopShareVisibility(isStoppable);
        } else {
            mBottomMenuView.setStopShareVisibility(false);
        }


        final boolean isShareVisible = mCurrentShare != null && mSharing;
        if (isShareVisible) {
            mBottomMenuView.refreshShareBar();
            if (mCurrentShare instanceof WhiteBoard) {
                // 分享是白板
                mBottomMenuView.setMarkViewEnabled(true);
                mBottomMenuView.setRotatingViewEnabled(true);
                mBottomMenuView.setSaveViewEnabled(true);
            } else {
                mBottomMenuView.setMarkViewEnabled(false);
                mBottomMenuView.setRotatingViewEnabled(false);
                final long localUserId = mUserModel.getLocalUser().getUserId();
                if (mCurrentShare.getUserId() != localUserId) {
                    mBottomMenuView.setSaveViewEnabled(true);
                } else {
                    mBottomMenuView.setSaveViewEnabled(false);
                }
            }
        } else {
            // 没有在共享时，所有共享控制按钮都隐藏
            mBottomMenuView.clearShareState();
        }
    }

    /**
     * Added when the vote reminder is shown and removed in its dismiss callback. A non-zero switch
     * result closes the reminder.
     */
    private ISwitchRoomListener mSwitchRoomListener = new ISwitchRoomListener() {
        @Override
        public void onSwitchRoom(int resultCode) {
            if (resultCode != 0) {
                if (mVoteTipsDialog != null) {
                    mVoteTipsDialog.dismiss();
                }
            }
        }
    };

    /**
     * Shows at most one vote reminder at a time, and mContext must be a FragmentActivity.
     */
    private void showVoteTips() {
        if (mVoteTipsDialog != null) {
            return;
        }
        mVoteTipsDialog = new SimpleTipsDialog2.Builder()
                .setTitle(mContext.getString(R.string.meetingui_remind))
                .setLeftButtonText(mContext.getString(R.string.meetingui_see_later))
                .setRightButtonText(mContext.getString(R.string.meetingui_go_to_check))
                .setTips(mContext.getString(R.string.meetingui_you_have_a_new_vote))
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {
                        //取消监听
                        WaitingRoomPresenter waitingRoomPresenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
                        if (waitingRoomPresenter != null) {
                            waitingRoomPresenter.removeSwitchRoomListener(mSwitchRoomListener);
                        }
                        mVoteTipsDialog = null;
                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {

                        mVoteTipsDialog.dismiss();


                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        mVoteTipsDialog.dismiss();
                        BaseUser baseUser = ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser();
                        // The dialog returned by the host listener is kept so that
                        // onGroupMeetingStateChanged can close it.
                        mVoteDialog = MeetingManager.getInstance().getListener().onShowVoteDialog(mContext, baseUser.getUserId(), baseUser.getNickName());
                    }
                })
                .build();

        // The switch-room listener is added before the reminder shows, so a room switch while it
        // is open can close it.
        WaitingRoomPresenter waitingRoomPresenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
        if (waitingRoomPresenter != null) {
            waitingRoomPresenter.addSwitchRoomListener(mSwitchRoomListener);
        }

        mVoteTipsDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "reconnect_dialog");
    }

    /**
     * Switches the local user's audio through the audio model. If restoreAudioPermission asked for
     * it, the audio device is initialised first. A -2 result gets the permission toast.
     */
    private void toggleAudio() {
        //初始化音频,只初始化一次
        if (mNeedAudioInit) {
            // The flag is cleared before init, so later toggles skip the initialisation.
            mNeedAudioInit = false;
            AudioDevice.getInstance().initAudioDevice(mUserModel.getLocalUser().getRoomUserInfo());
        }
        if (mAudioModel.switchAudioState(mUserModel.getLocalUser()) == -2) {
            ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
        }
    }

    /**
     * 切换麦克风状态
     *
     * @param delayed 是否延迟200毫秒执行
     */
    private void toggleMic(boolean delayed) {
        boolean networkAvailable = AppUtils2.isNetworkAvailable(mContext);
        boolean disableLocalMic = ((IAudioModel) mMeetingModule.queryInterface("AUDIO_MODEL")).isDisableLocalMic();
        boolean speechDone = ((IUserModel) mMeetingModule.queryInterface("USER_MODEL")).getLocalUser().isSpeechDone();
        // A locally disabled mic blocks turning speech on but still allows turning it off, because
        // the check only fires when speech is not done.
        if (disableLocalMic && !speechDone) {
            ToastUtils
                    .showToast(mContext, R.string.meeting_disable_mic);
            return;
        }

        // Without a network connection, nothing happens and no toast is shown.
        if (networkAvailable) {
            if (delayed) {
                // A new Handler on the calling thread's looper runs the toggle after 200 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleAudio();
                    }
                }, 200);
            } else {
                toggleAudio();
            }
        }
    }


    private void toggleCamera() {
        // Audio-only meetings never reach the video model; they only get a toast.
        if (mMeetingModule.getMeetingInfo().isAudioMeeting()) {
            ToastUtils.showToast(mContext, R.string.meetingui_audio_nonsupport);
            return;
        }

        ICameraModel iCameraModel = (ICameraModel) mMeetingModule.queryInterface("CAMERA_MODEL");
        // A disabled local camera blocks turning video on but still lets an active camera be
        // turned off.
        if (!iCameraModel.isEnableLocalCamera() && !mUserModel.getLocalUser().isVideoDone()) {
            ToastUtils.showToast(mContext, R.string.meeting_disable_camera);
            return;
        }


        IVideoModel videoModel = (IVideoModel) mMeetingModule.
                queryInterface("VIDEO_MODEL");
        // A result of -2 gets the permission toast, and other results are silent.
        if (videoModel.switchVideoState(mUserModel.getLocalUser()) == -2) {
            ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
        }
    }

    @Override
    public void onClickShareDownloadItemListener() {
        // 正在申请存储权限时先返回，授权结果回来后再保存
        if (mContext instanceof Activity
                && PermissionUtils2.requestStoragePermissions((Activity) mContext, null, PERMISSION_REQUEST_CODE)) {
            return;
        }

        if (mCurrentShare instanceof WhiteBoard) {
            IShareModel shareModel = (IShareModel) mMeetingModule.queryInterface("SHARE_MODEL");
            // 0 gets the success toast, -2 the permission toast, and any other value the failure
            // toast.
            int result = shareModel.getWhiteBoardOperation().saveWb((WhiteBoard) mCurrentShare);
            if (result == 0) {
                ToastUtils.showToast(mContext, R.string.meetingui_save_success);
            } else if (result == -2) {
                ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
            } else {
                ToastUtils.showToast(mContext, R.string.meetingui_save_fail);
            }
        } else if (mCurrentShare instanceof VncShareBean) {
            BaseUser baseUser = mUserModel.getLocalUser();
            // Saving a screen share needs the save-whiteboard right, and the local user's own
            // share is refused.
            boolean hasPermission = RolePermissionEngine.getInstance()
                    .hasPermissions(baseUser.getUserId(), new RolePermission[]{RolePermission.SAVE_WHITEBOARD});
            if (!hasPermission) {
                ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
                return;
            }
            if (mCurrentShare.getUserId() == baseUser.getUserId()) {
                ToastUtils.showToast(mContext, R.string.meetingui_current_content_can_not_be_save);
                return;
            }
            // A read happens only when the frame state has positive width and height; otherwise
            // only a log line is written.
            VideoParam videoParam = VncViewMP.getInstance().getReadLastFrameState();

            if (videoParam != null && videoParam.heigth > 0 && videoParam.width > 0) {
                Log.debug(TAG, " VideoParam heigth" + videoParam.heigth);
                Log.debug(TAG, " VideoParam width" + videoParam.width);

                // The buffer holds 4 bytes per pixel of the reported size. Example: 1280 by 720
                // gives 921,600 pixels and 3,686,400 bytes.
                int bufferSize = videoParam.heigth * videoParam.width * 4;
                byte[] buffer = new byte[bufferSize];
                BitmapInfoHeader bitmapInfoHeader = VncViewMP.getInstance().readLastFrame(buffer);
                if (bitmapInfoHeader != null) {
                    Log.debug(TAG, " bitmapInfoHeader width" + bitmapInfoHeader.biWidth);
                    Log.debug(TAG, " bitmapInfoHeader heigth" + bitmapInfoHeader.biHeight);
                    Log.debug(TAG, " bitmapInfoHeader biSize" + bitmapInfoHeader.biSize);
                    Log.debug(TAG, " bitmapInfoHeader biSizeImage" + bitmapInfoHeader.biSizeImage);

                    // The frame is wrapped as NV21 using the header's width and height rather than
                    // videoParam's.
                    YuvImage yuvImage = new YuvImage(buffer, ImageFormat.NV21, bitmapInfoHeader.biWidth, bitmapInfoHeader.biHeight, null);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufferSize);
                    // Compresses the whole frame at quality 100. A false return is only logged,
                    // and the code carries on with whatever the stream holds.
                    if (!yuvImage.compressToJpeg(new Rect(0, 0, bitmapInfoHeader.biWidth, bitmapInfoHeader.biHeight), 100, outputStream)) {
                        Log.debug(TAG, " compressToJpeg null ");
                    }
                    byte[] rawImage = outputStream.toByteArray();
                    // decodeByteArray can return null if the stream is empty, and that null is
                    // passed straight to BitmapUtil.saveToGallery.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                    BitmapUtil.saveToGallery(mMeetingModule.getContext(), bitmap);
                }

            } else {
                Log.debug(TAG, " VideoParam null");
            }
        } else {
            ToastUtils.showToast(mContext, R.string.meetingui_current_content_can_not_be_save);
        }
    }

    @Override
    public void onClickShareRotatingItemListener() {
        if (mCurrentShare instanceof WhiteBoard) {
            IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
            // Each tap rotates the current whiteboard by -90 degrees through the share model.
            shareModel.getWhiteBoardOperation().rotateByAngle((WhiteBoard) mCurrentShare, -90);
        } else {
            ToastUtils.showToast(mContext, R.string.meetingui_current_content_unable_to_rotate);
        }
    }

    @Override
    public void onClickStopShareItemListener() {

        // With no current share, stopping does nothing.
        if (mCurrentShare == null) {
            return;
        }

        IShareModel iShareModel = (IShareModel) mMeetingModule.queryInterface("SHARE_MODEL");
        // A result of -2 from closeShareTab gets the permission toast, and other results are
        // silent.
        if (iShareModel.closeShareTab(mCurrentShare.getId()) == -2) {
            ToastUtils.showToast(mContext, R.string.meetingui_permission_not_permitted_admin);
        }
    }


    /**
     * 显示菜单栏设置
     */
    @Override
    public void onClickChangeTabItemListener() {
        ChangeTabHelper tabHelper = new ChangeTabHelper(mContext, mPopupBuilder);
        tabHelper.show();
    }

    @Override
    public void onQuitMeetingListener() {
        if (mMenuEventListener != null) {
            mMenuEventListener.onMenuManagerFinishActivityListener();
        }
    }

    @Override
    public void onMainSpeakerChanged(BaseUser localUser) {
        // Only an open more menu needs its item visibility refreshed.
        if (mMoreMenuContainer != null) {
            mMoreMenuContainer.refreshMenuVisibility();
        }
    }

    public void attachBottomMenu(MeetingBottomMenuView bottomMenuView, boolean isMeetingShared) {
        // Must run before any share or model callback arrives, because those use mBottomMenuView
        // without a null check.
        mBottomMenuView = bottomMenuView;
        mSharing = isMeetingShared;

        bottomMenuView.setMenuListener(this);

        IShareModel shareModel = (IShareModel) mMeetingModule.queryInterface("SHARE_MODEL");
        if (shareModel != null) {
            // Paired with removeListener in releaseResources.
            shareModel.addListener(mShareListener);
        }

        //注册监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravodex.meetingui.DATA_LAYOUT_VISIBILITY_CHANGED");
        // Paired with unregisterReceiver in releaseResources. The broadcast sender must use the
        // same action string.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLayoutVisibilityReceiver, intentFilter);
        // Audio-only meetings mark the camera as unsupported from the start.
        if (mMeetingModule.getMeetingInfo().isAudioMeeting()) {
            bottomMenuView.setCameraViewState(MeetingBottomMenuView.CameraViewState.CAMERA_STATE_NONSUPPORT_VIDEO, false);
        }

        // Applies the initial sharing flag right away, before any broadcast arrives.
        refreshShareControls();
    }

    public void attachTopTitle(MeetingTopTitleView topTitleContainerView) {
        mTopTitleView = topTitleContainerView;
        mTopTitleView.setListener(this);
        // Loads mMeetingModel, which attachServerRecording and onClickInfoListener depend on.
        initMeetingTitle();
    }

    public void attachServerRecording(ServerRecordingView serverRecordingView) {
        mServerRecordingView = serverRecordingView;
        mServerRecordingView.setServerRcEventListener(this);

        // Uses mMeetingModel, so attachTopTitle must have run first.
        mMeetingModel.addMeetingModelListener(this);

        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            // Seeds the recording state from the current room info. If there is no room info, the
            // fields keep their defaults of false and 0.
            mServerRecording = roomInfo.serverRecordState == ServerRcStatus.RC_STATUS_START;
            mServerRecordUserId = roomInfo.dwServerRecordUserID;
            Log.info(TAG, "init:ServerRecordStatus:" + mServerRecording
                    + ",ServerRecordUserID:" + mServerRecordUserId
                    + ",isEnableServerRecord:" + (int) roomInfo.isEnableServerRecord
                    + ",isWaterMarkState:" + (int) roomInfo.isWaterMarkState);
            if (mServerRecording) {
                // The recording-on toast is posted 2000 ms later on a new Handler bound to the
                // calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, R.string.meetingui_toast_cloud_rc_open);
                    }
                }, 2000);
            }
        }
        mServerRecordingView.setVisibility(mServerRecording);
    }

    public void attachTopContent(View topContentView) {
        mTopContentView = topContentView;
        // Tapping the top content opens the vote dialog through the host listener, using the local
        // user's id and nickname.
        mTopContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                BaseUser baseUser = mUserModel.getLocalUser();
                MeetingManager.getInstance().getListener().onShowVoteDialog(mMeetingModule.getContext(), baseUser.getUserId(), baseUser.getNickName());
            }
        });

        // Starts hidden, and setTopContentVisible controls it afterwards.
        setTopContentVisible(false);
    }

    @Override
    public void onUnReadMsgUpdateListener(int unReadCount) {
        // An open more menu gets the exact count, while the bottom bar only shows whether any
        // messages are unread.
        if (mMoreMenuContainer != null) {
            mMoreMenuContainer.getContentView().setChatMarkNumber(unReadCount);
        }

        mBottomMenuView.setChatMark(unReadCount > 0);
    }

    @Override
    public void onAudioEnergyChanged(final List<BaseUser> users) {
        BaseUser localUser = mUserModel.getLocalUser();
        // Stops at the first entry that is the local user with speech granted. runOnUiThread moves
        // the bar update onto the UI thread, and a non-Activity context skips it entirely.
        for (final BaseUser baseUser : users) {
            if (mContext instanceof Activity && baseUser.getUserId() == localUser.getUserId()
                    && baseUser.isSpeechDone()) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBottomMenuView.updateMicEnergy
                                (MeetingBottomMenuView.MicViewState.AUDIO_STATE_DONE, mAudioModel.isDisableLocalMic(), baseUser.getSoundEnergy());
                    }
                });
                break;
            }

        }
    }

    /**
     * @param maxFlag 视频预览开关状态
     */
    @Override
    public void onVideoPreviewSwitchChangeListener(boolean maxFlag) {
        // Guarded only on the title view. Both the title icon and the bottom bar follow the
        // preview flag.
        if (mTopTitleView != null) {
            mTopTitleView.setCameraIconState(maxFlag);
            mBottomMenuView.setVideoPreviewState(maxFlag);
        }
    }

    /**
     * 这个群组会议是否可用，主要是小组会议时候
     *
     * @param groupNumbers 小组会议的数量
     */
    @Override
    public void onGroupAvailable(int groupNumbers) {

        Log.info(TAG, "onGroupAvailable: count=" + groupNumbers);

        // An open more menu gets the group count, and the chat mark shows whenever the count is
        // above 0.
        if (mMoreMenuContainer != null) {
            MeetingMoreMenuView view = mMoreMenuContainer.getContentView();
            view.setGroupMeetingNumber(groupNumbers);
        }
        mBottomMenuView.setChatMark(groupNumbers > 0);
    }

    /**
     * 群组会议的状态，主要是在小组会议之中
     *
     * @param stateCode 群组会议的状态码
     */
    @Override
    public void onGroupMeetingStateChanged(int stateCode) {
        Log.info(TAG, "onGroupMeetingStateChanged: group state=" + stateCode);
        // Same visibility rule as initMeetingTitle, but state code 1 takes the place of the
        // group-meeting check. Code 1 also clears the chat mark and dismisses any open vote
        // dialog.
        boolean meetingInfoIsShow = RolePermissionEngine.getInstance().hasPermissions(mUserModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.ONLINE_INVITATION})
                || mUserModel.getLocalUser().isMainSpeakerDone() || mUserModel.getLocalUser().isManager();
        meetingInfoIsShow = meetingInfoIsShow && (stateCode != 1);

        if (stateCode == 1) {
            mBottomMenuView.setChatMark(false);
            if (mVoteDialog != null) {
                mVoteDialog.dismiss();
            }
        }

        setMeetingInfoShown(meetingInfoIsShow);
    }
}
