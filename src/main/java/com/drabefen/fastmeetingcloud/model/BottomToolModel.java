/*
 * Drives the meeting's bottom toolbar: it turns toolbar clicks into speech, video, share, user,
 * chat and "more" actions and keeps the speech, video and share buttons in step with meeting
 * state. The constructor links itself to the BottomToolBar and makes six registrations: the
 * default EventBus, a user state listener, and observers on ShareController, MediaController,
 * VncRecvModel and VideoModel. onDestroy removes the same six. State changes arrive through
 * update(), onEventMainThread and MainAndAVListener, and each recomputes a button from the local
 * user read through UserModel3. Every click handler records a tracking event first, and the speech
 * and video handlers then stop with a toast when the role lacks permission.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoItem;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.ShareController;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 底部控件设置
 */
public class BottomToolModel implements Observer {
    private static final String TAG = "BottomToolModel";


    private BottomToolBar bottomToolBar;
    /**
     * Holds the UserModel3 singleton; the local user is read again through it on each use, not
     * kept here.
     */
    private UserModel3 userModel;
    /**
     * Kept in a field so onDestroy can remove the very listener instance the constructor added.
     */
    private MainAndAVListener mainAndAVListener;

    /*
    应用界面初始化
     */
    public BottomToolModel(BottomToolBar bottomToolBar) {

        this.bottomToolBar = bottomToolBar;
        // Gives the toolbar a reference back to this model.
        bottomToolBar.setBottomToolModel(this);
        userModel = UserModel3.getInstance();
        // EventBus throws if the same object registers twice, so each instance must register once
        // here and be unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mainAndAVListener = new MainAndAVListener();
        userModel.addStateListener(mainAndAVListener);
        ShareController.getInstance().addObserver(this);
        MediaController.getInstance().addObserver(this);
        VncRecvModel.getInstance().addObserver(this);
        VideoModel.getInstance().addObserver(this);
    }

    /**
     * Seeds the speech and video buttons from the local user's current state, because the
     * listeners and observers only change them when a notification arrives; audio-only meetings
     * also lose the camera button.
     */
    public void initBottomToolView() {
        bottomToolBar.setSpeechButtonState(ViewState.updateSpeechState(userModel.getLocalUser()));
        bottomToolBar.setVideoButtonView(ViewState.getVideoState(userModel.getLocalUser()));
        if (MeetingModel.getInstance().isAudioOnly()) {//纯音频会议隐藏摄像头
            bottomToolBar.setCameraLayoutVisible(View.GONE);
        }
    }

    /*
    底部控件点击事件
     */
    public void dealSpeech() {

        Logger.info(TAG, "deal Audio Speech");
        // The click is recorded before the permission check, so denied clicks are counted too.
        eventSpeech();
        if (!checkAudioPermissionShowToast()) {
            return;
        }

        Logger.info(TAG, "brodcastAudio");
        // 向服务端发送广播音频请求
        AudioModel.getInstance().broadcastAudio(userModel.getLocalUser());
        // After the broadcast request, a user who is speaking but lacks the grant-audio right is
        // shown the no-permission toast.
        if (userModel.getLocalUser().isSpeaking()) {
            if (!RolePermissionUtil.getInstance().canGrantAudio(0L)) {
                bottomToolBar.showNoPermissionToast(); // 显示请求不成功的Toast
            }
        }
    }


    public void dealSpeechDialog() {
        bottomToolBar.showAudioMenu();
    }

    public void dealVideo() {
        // Checks run in a fixed order and the first match wins: missing video permission gives a
        // toast, a non-normal video source gets the cameras menu, and a non-source gets the video
        // menu.
        eventVideo();
        if (!checkVideoPermissionShowToast()) { //有无摄像头权限
            return;
        }
        if (userModel.getLocalUser().isVideoSource() && (!userModel.getLocalUser().isNormalUser())) { // 是否为视频源
            bottomToolBar.showCamerasMenu();

            return;
        }
        if (!UserModel3.getInstance().getLocalUser().isVideoSource()) {//非视频源
            bottomToolBar.showVideoMenu(Boolean.TRUE); // 打开视频菜单

            return;
        }

        // Reaching here means the local user is a video source and a normal user, since the two
        // branches above returned for every other case.
        if (!ReceiveDataRules.isReceiveVideoEnable()) { // 是否接收视频数据的权限
            bottomToolBar.showSettingsDialog();

            return;
        }

        if (shouldOpenFrontCameraAndBoardCast()) {
            return;
        }

        bottomToolBar.showCamerasMenu();

    }

    public void dealUser() {
        eventUsers();
        // Only posts a BaseDto of type 208; the user list is handled by whichever EventBus
        // subscriber takes that type.
        EventBus.getDefault().post(new BaseDto(208));
    }

    public void dealShare() {
        eventShare();
        // The null check comes after the tracking call, so the click is recorded even with no
        // local user.
        if (userModel.getLocalUser() == null) {
            return;
        }
        // 1.共享是否在进行中，如果在打开共享菜单
        if (!bottomToolBar.isSharing()) { // 不是共享直接打开菜单
            bottomToolBar.showShareMenu();

        } else {
            //共享过程中需要关闭共享时，
            // 需要判断畅写笔是否已经连接成功，如果已经连接成功，
            // 需要立即弹出对话框请用户确认。
            if (!ShareManager.hasShareItems() && ShareController.getInstance().isActive()) {
                if (RobotPenModel.getInstance().getConnectedDevice() != null) {
                    ShareController.getInstance().setActive(false);
                    bottomToolBar.showCloseWhiteboardDialog();
                    return;
                }
            }
            // false is passed so ShareController's reset flag is cleared before closing.
            closeAllWB(false);
        }
        bottomToolBar.setShareButtonState(ViewState.getShareState(userModel.getLocalUser()));
    }

    /**
     * 关闭所有白板（包含移动扫描、畅写笔等）
     */
    public void closeAllWB(boolean switchShare) {
        ShareController.getInstance().setNeedsReset(switchShare);
        ShareController.getInstance().closeAll();
        // Both presenting checks run before stopSharing below, so they see the state as it was
        // before sharing is stopped.
        if (VncRecvModel.getInstance().isPresenting()) {// 收屏白板结束
            EventBus.getDefault().post(new BaseDto(112));
        }
        if (MediaController.getInstance().isPresenting()) {// 手机影屏结束
            EventBus.getDefault().post(new BaseDto(111));
        }
        VncRecvModel.getInstance().stopSharing();// 停止收屏共享
        VoteModel.getInstance().stopAllVotes(); // 关闭投票
        // A BaseDto of type 209 is posted after everything is closed, and the share button is then
        // refreshed from the local user.
        EventBus.getDefault().post(new BaseDto(209));
        bottomToolBar.setShareButtonState(ViewState.getShareState(userModel.getLocalUser()));
    }

    public void dealMore() {
        eventMore();
        EventBus.getDefault().post(new BaseDto(206));
    }

    public void dealChat() {
        eventChat();
        EventBus.getDefault().post(new BaseDto(207));
    }

    /**
     * 扬声器，麦克风点击监听
     */
    public void dealDisableSpeech() {
        // Toggles AudioModel's mute flag and then copies the new value into ConfDataContainer.
        AudioModel.getInstance().setMuted(!AudioModel.getInstance().isMuted());

        if (AudioModel.getInstance().isMuted()) { //禁音
            //关闭所有声音
            ConfDataContainer.getInstance().setAudioMute(true);
            bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DISABLE);
        } else {
            //开启声音
            ConfDataContainer.getInstance().setAudioMute(false);

            // Unmuted, the button becomes DONE, WAIT or NONE in that priority; if none of the
            // three user checks is true, the DISABLE state set while muted stays on the button.
            if (UserModel3.getInstance().getLocalUser().isSpeaking()) {
                //发言权
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DONE);
            } else if (UserModel3.getInstance().getLocalUser().isAudioPending()) {
                //等待发言权
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.WAIT);
            } else if (UserModel3.getInstance().getLocalUser().isSpeechNone()) {
                //无权发言
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.NONE);
            }
        }
    }

    /**
     * Removes each registration the constructor made; without this the EventBus and the four
     * singletons keep calling a toolbar that is gone.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        userModel.removeStateListener(mainAndAVListener);
        ShareController.getInstance().deleteObserver(this);
        MediaController.getInstance().deleteObserver(this);
        VncRecvModel.getInstance().deleteObserver(this);
        VideoModel.getInstance().deleteObserver(this);
    }

    /**
     * 接收到EventBus事件返回时刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case 102://未读消息个数改变
                // Type 102 is cast to ChatEvent, so a plain BaseDto posted with that type would
                // throw ClassCastException.
                handleChatMsgChanged((ChatEvent) baseDto);
                break;
            case 108:
                // On type 108 only normal users have their video button recomputed; other roles
                // keep their current button.
                if (userModel.getLocalUser().isNormalUser()) { //更新自己的角色后，需要隐藏摄像头
                    bottomToolBar.setVideoButtonView(ViewState.getVideoState(userModel.getLocalUser()));
                }
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Dispatches on the observable's class; any observable that is not one of the three
        // checked here is treated as VideoModel.
        if (o instanceof MediaController || o instanceof VncRecvModel) {
            bottomToolBar.setShareButtonState(ViewState.getShareState(userModel.getLocalUser()));
        } else if (o instanceof ShareController) {  // 移动扫描
            @SuppressWarnings("unchecked")
            int msg = ((Map<String, Long>) arg).get("event").intValue();
            if (msg == 9
                    || msg == 7) {
                bottomToolBar.setShareButtonState(ViewState.getShareState(userModel.getLocalUser()));
            }
        } else {
            VideoModel.VideoNotification notification = ((VideoModel.VideoNotification) arg);
            VideoItem videoInfo = notification.getItem();
            // Only notifications for local video owned by a non-normal user change the button:
            // VIDEO_ADD shows LOCAL_WATCH, VIDEO_REMOVE shows NONE, and other types are ignored.
            if (videoInfo != null && videoInfo.isLocal()
                    && videoInfo.getUser() != null && !videoInfo.getUser().isNormalUser()) {
                VideoModel.VideoNotifyType notifyType = notification.getType();
                if (notifyType == VideoModel.VideoNotifyType.VIDEO_ADD) {

                    bottomToolBar.setVideoButtonView(ViewState.VideoState.LOCAL_WATCH);
                } else if (notifyType == VideoModel.VideoNotifyType.VIDEO_REMOVE) {

                    bottomToolBar.setVideoButtonView(ViewState.VideoState.NONE);
                }
            }
        }
    }

    /**
     * 判断扬声器是否禁用
     */
    public void dealCheckMicDisable() {
        // Reads the mute state without changing it and sets the button and its label text
        // together.
        Context context = AppEnvironment.getInstance().getApplicationContext();
        if (AudioModel.getInstance().isMuted()) { //禁音
            bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DISABLE);
            bottomToolBar.setAudioTextView(context.getString(AppResources.string.label_disabled));
        } else {
            // Same priority as in dealDisableSpeech: speaking gives DONE, pending gives WAIT, no
            // right gives NONE; the label switches back to the audio text in every unmuted case.
            if (UserModel3.getInstance().getLocalUser().isSpeaking()) {
                //发言权
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DONE);
            } else if (UserModel3.getInstance().getLocalUser().isAudioPending()) {
                //等待发言权
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.WAIT);
            } else if (UserModel3.getInstance().getLocalUser().isSpeechNone()) {
                //无权发言
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.NONE);
            }
            bottomToolBar.setAudioTextView(context.getString(AppResources.string.label_audio));
        }
    }

    /**
     * 判断摄像头是否禁用
     */
    public void dealCheckCameraDisable() {
        Context context = AppEnvironment.getInstance().getApplicationContext();
        // Local video disabled always wins: for example a main speaker whose camera is disabled
        // shows DISABLE and the disabled label, whatever ViewState would report.
        if (VideoModel.getInstance().isLocalVideoDisabled()) { //禁止摄像头
            bottomToolBar.setVideoButtonView(ViewState.VideoState.DISABLE);
            bottomToolBar.setVideoTextView(context.getString(AppResources.string.label_disabled));
        } else {
            // When ViewState reports DONE, a non-normal video source is shown LOCAL_WATCH instead;
            // otherwise a pending request shows WAITING and everything else NONE.
            if (ViewState.getVideoState(UserModel3.getInstance().getLocalUser()) == ViewState.VideoState.DONE) {
                if (userModel.getLocalUser().isVideoSource()
                        && !userModel.getLocalUser().isNormalUser()) {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.LOCAL_WATCH);
                } else {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.DONE);
                }
            } else {
                if (userModel.getLocalUser().isVideoPending()) {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.WAITING);
                } else {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.NONE);
                }
            }
            bottomToolBar.setVideoTextView(context.getString(AppResources.string.label_video));
        }
    }

    /**
     * 麦克风权限判断
     */
    private boolean checkAudioPermissionShowToast() {
        // Returns false after showing the no-permission toast when the base right is missing, and
        // callers then stop.
        if (!RolePermissionUtil.getInstance().hasBaseRight(0L)) {
            Logger.info(TAG, "Check Permission Or Show Toast");
            bottomToolBar.showNoPermissionToast();
            return false;
        }
        return true;
    }

    /**
     * 判断视频的权限
     */
    private boolean checkVideoPermissionShowToast() {
        // Returns false after showing the no-permission toast when video permission is missing,
        // and dealVideo then stops.
        if (!RolePermissionUtil.getInstance().hasVideoPermission(0L)) {
            Logger.info(TAG, "Check video Permission and Show Toast");
            bottomToolBar.showNoPermissionToast();
            return false;
        }
        return true;
    }

    /**
     * 检查共享权限-是否自由共享
     */
    private boolean checkPermissionOrShowToast() {
        if (!RolePermissionUtil.getInstance().hasSharePermission()) {
            Logger.info(TAG, "Check Permission Or Show Toast");
            bottomToolBar.showOkToast();
            return false;
        }
        return true;
    }

    /**
     * 处理未读消息个数变化事件
     */
    private void handleChatMsgChanged(ChatEvent chatEvent) {

        // A nonzero count goes to setUnreadMsgViewState, while zero goes to setUnreadCount(0).
        int count = chatEvent.getMsgCount();
        if (count != 0) {
            bottomToolBar.setUnreadMsgViewState(count);
        } else {
            bottomToolBar.setUnreadCount(count);
        }
    }

    /*
    埋点
     */
    private void eventMore() {
        // Each tracking helper gets an object from UmsUserFactory and records one toolbar click on
        // it.
        UmsUserFactory.createUmsUser().bottomToolbarMoreEvent();
    }

    private void eventChat() {
        UmsUserFactory.createUmsUser().bottomToolbarChatEvent();
    }

    private void eventSpeech() {
        UmsUserFactory.createUmsUser().bottomToolbarSpeechEvent();
    }

    private void eventVideo() {
        UmsUserFactory.createUmsUser().bottomToolbarVideoEvent();
    }

    private void eventShare() {
        UmsUserFactory.createUmsUser().bottomToolbarShareEvent();
    }

    private void eventUsers() {
        UmsUserFactory.createUmsUser().bottomToolbarUsersEvent();
    }

    /**
     * 当前用户是否需要开启前置摄像头
     */
    private boolean shouldOpenFrontCameraAndBoardCast() {
        // True only for a non-normal user who is the main speaker, or whose video is open while
        // the meeting has no main speaker; for a normal user it is always false.
        return (userModel.getLocalUser().isMainSpeaker()
                || (userModel.getLocalUser().isVideoOpened() && !userModel.hasMainSpeaker()))
                && !userModel.getLocalUser().isNormalUser();
    }

    private boolean shouldShowMainDialogRequestByVideo() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        return localUser.isVideoOpened() && !localUser.isVideoPending()
                && !localUser.isNormalUser();
    }

    /**
     * Listens for user state changes delivered on the main thread; each handler below reacts only
     * when the changed user is the local user.
     */
    private class MainAndAVListener extends UserHelper.UserStateUpdateListener {
        private MainAndAVListener() {
            // 监听音频源、视频源和主讲人状态变化
            super(112, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }


        @Override
        public void onUserStateUpdate(int event, UserModel2 user,
                                      UserModel2[] users) {
            // Events 16, 32 and 64 are handled, and any other event is ignored.
            switch (event) {
                case 16: // 音频源
                    onUserAudioChanged(user);
                    break;
                case 32: // 视频源
                    onUserVideoChanged(user);
                    break;
                case 64: // 主讲人
                    onUserMainSpeakerChanged(user);
                    break;
                default:
                    break;
            }
        }

        private void onUserMainSpeakerChanged(UserModel2 user) {
            if (user.isLocalUser()) {
                // A change of main speaker refreshes the share button and shows the toast that
                // ViewState picks for the new role.
                bottomToolBar.setShareButtonState(
                        ViewState.getShareState(userModel.getLocalUser()));
                // 根据角色设置主会场栏Toast内容
                bottomToolBar.showMainSpeakerToast(ViewState.updateMainSpeakerState(userModel.getLocalUser()));
            }
        }

        private void onUserVideoChanged(UserModel2 user) {
            if (user.isLocalUser()) {
                // The state set here can be replaced by dealCheckCameraDisable right after, so a
                // disabled camera always ends as DISABLE.
                bottomToolBar.setVideoButtonView(ViewState.getVideoState(user));
                // 视频状态发生变化的同时 进行视频是否禁用的判断
                dealCheckCameraDisable();

            }
        }

        private void onUserAudioChanged(UserModel2 user) {
            if (user.isLocalUser()) {
                // 根据角色改变扬声器图标状态
                ViewState.SpeechState state = ViewState.updateSpeechState(user);
                // The toast shows the computed speech state even when dealCheckMicDisable then
                // replaces the button with DISABLE because audio is muted.
                bottomToolBar.showSpeechToast(state);
                bottomToolBar.setSpeechButtonState(state);
                //判断扬声器是否禁用
                dealCheckMicDisable();
            }
        }

    }

}
