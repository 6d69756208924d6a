/*
 * Ties a meeting activity's lifecycle to the meeting SDK singletons. ON_CREATE queries the user,
 * meeting, audio, video and share models and registers this object for invites, settings,
 * connection state, monitor data and network changes; ON_DESTROY removes those registrations.
 * Between the two, callbacks update shared fields such as sessionState, paused, inviteRinging and
 * monitorLevel. onResume reads those fields to re-show whichever reconnect, room-closed,
 * no-network or invite dialog was held back while in the background. Permission prompts, delayed
 * audio start, network-quality rating and an invite acceptance that completes during onDestroy
 * also live here.
 */
package com.bravodex.meetingui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.NetworkUtils;
import com.ixrodor.meeting.annotation.NetworkType;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.dialog.SimpleTipsDialog3;
import com.bravodex.meetingui.listener.NetworkStateChangedListener;
import com.bravodex.meetingui.meeting.model.MeetingLayoutModel;
import com.bravodex.meetingui.settings.AudioEchoCallBack;
import com.bravodex.meetingui.settings.MeetingSettingsFragment;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.bravodex.meetingui.settings.OnSettingsChangedListener;
import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.widget.GlobalPopupView;
import com.drabefen.fastmeetingcloud.Permission;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.PermissionUtils2;
import com.drabefen.fastmeetingcloud.MonitorData;
import com.bravodex.meetingui.activity.OrientationObservable;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.bravodex.meetingui.utils.MeetingSubtitleHelper;
import com.drabefen.fastmeetingcloud.VoiceMotivationManager;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MonitorDataSinkNotify;
import com.drabefen.nativeapi.interfaces.VideoDevice;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as listener for many sources. Its fields are changed from those callbacks,
 * from posted Handler runnables and from the invite Timer, which routes its UI work through
 * runOnUiThread.
 */
public class MeetingLifecycleObserver implements LifecycleObserver, MeetingModelListener,
        OnSettingsChangedListener, AudioEchoCallBack.HowlChangedListener,
        OnInviteStateChangedListener, NetworkStateChangedListener, IConnectStateListener, MonitorDataSinkNotify {
    private Activity hostActivity;
    /**
     * When true, onCreate skips applying the initial audio/video state, starting the mic energy
     * monitor and setting voice motivation.
     */
    private boolean isPreview;

    /**
     * Key of an int in the "ROOM_ARG" intent bundle read by readRoomLoginType. A value equal to
     * ROOM_LOGIN_TYPE_NORMAL sets the exit-normal flag to false; any other value sets it to true.
     */
    public static final String ROOM_LOGIN_TYPE_KEY = "roomLoginType";
    public static final int ROOM_LOGIN_TYPE_NORMAL = 0;
    /**
     * Argument passed to switchMainRoom when an invite is accepted while the local user is in a
     * group meeting.
     */
    public static final int SWITCH_TO_MAIN_ROOM = 2;

    private static final String ACTIVITY_TAG = "MobileMeetingActivity";
    public static final int ONE_SECOND_MS = 1000;

    /**
     * 会议邀请的界面的显示时长，超过60s的邀请弹窗不会弹出
     */
    private static final long INVITE_TIMEOUT_MS = 60 * 1000;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, which skips the call while
     * it is still null.
     */
    private EnterMeetingReceiver enterMeetingReceiver;
    /**
     * Receiving this action makes EnterMeetingReceiver leave the current room and finish the host
     * activity.
     */
    public static final String ENTER_MEETING_ACTION = "BROADCAST_INTENT_ENTER_MEETING";

    /**
     * Shows and hides live subtitles; onDestroy hides any subtitle still on screen.
     */
    private MeetingSubtitleHelper subtitleController;
    /**
     * Reused by showPermissionDialog to display the settings popup.
     */
    private PopupWindowBuilder popupBuilder;

    /**
     * These five model fields stay null until onCreate fetches them from MeetingModule by string
     * key.
     */
    private IUserModel userModel;
    private IMeetingModel meetingModel;
    private IAudioModel audioModel;
    private IVideoModel videoModel;
    private IShareModel shareModel;

    /**
     * dataState of the local user's room info from the previous main-speaker change.
     * onMainSpeakerChanged reads it before overwriting it, and a stored 1 selects the
     * give-up-applying toast instead of the give-up-speaker toast.
     */
    private int mainSpeakerState;
    private GlobalConfig globalConfig = GlobalConfig.getInstance();
    private SimpleTipsDialog2 inviteDialog;
    // 当前是否在会议邀请
    private boolean inviteRinging;
    // 开始邀请的时间戳
    private long inviteStartTime;
    // 待处理的会议邀请信息
    private InviteData pendingInvite;
    /**
     * Saved with pendingInvite so that reject and accept can pass the session id, room id and
     * invite data back to the external holder.
     */
    private long pendingInviteId;
    private long pendingInviteRoomId;
    // 是否等待 onDestroy 接受邀请
    private boolean acceptInviteOnDestroy;
    /**
     * True between ON_PAUSE and ON_RESUME. While it is set, session-state changes are only
     * recorded and invite dialogs are not shown.
     */
    private boolean paused;

    /**
     * Settings registry this observer joins in onCreate and leaves in onDestroy.
     */
    private MeetingSettingsModel listenerRegistry;

    /**
     * Starts true so the first onResume does not reopen audio. onPause then records the real
     * RECORD_AUDIO grant, so a resume after the permission was granted elsewhere can reopen audio.
     */
    private boolean audioPermissionGranted = true;
    /**
     * Levels run from 1 to 5. monitorLevel is the lowest rating seen since the last report and is
     * reset to 5 after each report; reportedMonitorLevel is the level last pushed to the title
     * bar.
     */
    private int reportedMonitorLevel = 5;
    private int monitorLevel = 5;
    /**
     * Time of the last sample that passed the throttle. Samples arriving within 1000 ms of it only
     * lower monitorLevel.
     */
    private long lastMonitorReportTime = 0;
    /**
     * Set only when the host activity implements MeetingRoomControl; used to quit the room when an
     * enter-meeting broadcast arrives.
     */
    private MeetingRoomControl roomControl;
    private SimpleTipsDialog2 reconnectDialog;
    /**
     * Ends invite ringing after the remaining timeout; cancelled and cleared by cancelInviteTimer.
     */
    private Timer inviteTimer;
    private SimpleTipsDialog3 roomClosedDialog;
    /**
     * Last state reported by the connection listener, kept even while paused; null until the first
     * report.
     */
    private SessionState sessionState;
    /**
     * Makes the camera request triggered by video polling appear at most once per observer.
     */
    private boolean cameraPromptPending = true;
    private SimpleTipsDialog2 networkDialog;
    /**
     * Handle returned by setAudioDeviceCallback, or -1 when no howl callback is registered.
     */
    private long audioCallbackHandle = -1;
    /**
     * Non-null while the camera request dialog exists. Its dismiss callback resets it to null so
     * the dialog can be built again.
     */
    private SimpleTipsDialog2 cameraPermissionDialog;

    /**
     * Both helpers are bound to the host activity. The MeetingRoomControl cast is optional;
     * without it, the enter-meeting receiver only finishes the activity.
     */
    public MeetingLifecycleObserver(Activity activity, boolean previewPage) {
        hostActivity = activity;
        isPreview = previewPage;
        subtitleController = new MeetingSubtitleHelper(activity);
        popupBuilder = new PopupWindowBuilder(activity);

        if (activity instanceof MeetingRoomControl) {
            roomControl = (MeetingRoomControl) activity;
        }
    }

    /**
     * Brings the named activity class forward with a launcher-style intent. REORDER_TO_FRONT moves
     * an existing instance to the top instead of stacking a new one. Called when an invite arrives
     * so the meeting screen comes forward before ringing.
     */
    public void relaunchActivity(Context context, String className) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            intent.setComponent(new ComponentName(context, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 会议生命周期实现方法
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

        // 动态注册会议邀请监听器
        MeetingManager.getInstance().getExternalHolder().addInviteStateChangedListener(this);
        // Initialised with this activity here and released in onDestroy.
        OrientationObservable.getInstance().init(hostActivity);
        // 获取模块接口
        MeetingModule module = MeetingModule.getInstance();
        // Each model is fetched by key and cast. Later methods use these fields without null
        // checks, so they rely on ON_CREATE having run.
        userModel = (IUserModel) module.queryInterface("USER_MODEL");
        meetingModel = (IMeetingModel) module.queryInterface("MEETING_MODEL");
        audioModel = (IAudioModel) module.queryInterface("AUDIO_MODEL");
        videoModel = (IVideoModel) module.queryInterface("VIDEO_MODEL");
        shareModel = (IShareModel) module.queryInterface("SHARE_MODEL");
        // 注册设置更改监听器
        listenerRegistry = MeetingSettingsModel.getInstance();
        // Each registration made in onCreate has a matching removal in onDestroy.
        listenerRegistry.addListener(this);
        // 注册连接状态监听器
        module.setConnectStateListener(this);
        ConfDataContainer.getInstance().setMonitorDataSink(this);
        // 网络监听实例化
        NetworkStateManager.getInstance().registerReceiver(hostActivity);
        NetworkStateManager.getInstance().addListener(this);
        // 首次切入会议
        if (!isPreview) {
            // 自动开启音视频
            applyInitialMediaState();
            // Started only outside preview, but onDestroy stops and releases it in every case.
            MicEnergyMonitor.getInstance().start();
        }
        // 是否进入普通房间
        readRoomLoginType();
        // 广播接收器，收到新的入会请求时退出当前会议
        enterMeetingReceiver = new EnterMeetingReceiver();
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        hostActivity.registerReceiver(enterMeetingReceiver,
                new IntentFilter(ENTER_MEETING_ACTION), Context.RECEIVER_NOT_EXPORTED);

        // 检查权限
        new Handler().postDelayed(new Runnable() {
            // Runs 200 ms after onCreate, on the looper of the creating thread.
            @Override
            public void run() {
                requestRoomPermissions();
            }
        }, 200);

        // 设置语音激励
        if (hostActivity instanceof MobileMeetingActivity && !isPreview) {
            // Voice motivation is switched on only for a MobileMeetingActivity outside preview
            // whose room type equals 3; any other room type switches it off.
            boolean open = false;
            if (meetingModel.getRoomInfo().roomType == 3) {
                open = true;
            }
            MicEnergyMonitor.getInstance().setVoiceMotivationEnabled(open);
        }

        // Applies the current network type and the global receive-video flag once. Later changes
        // arrive through onNetworkStateChanged and onSettingsChanged.
        this.applyReceiveVideo(NetworkUtils.getNetType(hostActivity),
                GlobalConfig.getInstance().isAllowReceiveVideo());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Marks this activity as the current one for orientation tracking each time it starts.
        OrientationObservable.getInstance().setCurrentActivity(hostActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        paused = false;

        // Reopens audio only when the grant was missing at the last pause, is present now, and the
        // local user is already speaking.
        if (!audioPermissionGranted) {
            // 允许音频权限
            if (PermissionUtils2.hasPermission(hostActivity, android.Manifest.permission.RECORD_AUDIO)) {
                if (userModel.getLocalUser().isSpeechDone()) {
                    // 已在发言时重新打开音频
                    openAudioDelayed();
                }
            }
        }
        MicEnergyMonitor.getInstance().setActive(true);
        // Added here and removed in onPause, so subtitle and main-speaker callbacks arrive only
        // while resumed.
        meetingModel.addMeetingModelListener(this);

        // Session problems recorded while paused take priority. Each branch returns, so the invite
        // dialog is never stacked on top of them.
        if (SessionState.CLOSED == sessionState) {
            if (NetworkUtils.getNetType(hostActivity) != NetworkType.NONE) {
                showRoomClosedDialog();
            } else {
                showNoNetworkDialog();
            }
            return;
        }
        if (sessionState == SessionState.RECONNECTING) {
            showReconnectDialog();
            return;
        }
        // 重连弹窗和邀请弹窗只能显示一个，优先显示重连弹窗.在回到前台时补弹邀请弹窗
        long inviteDuration = System.currentTimeMillis() - inviteStartTime;
        // Re-shows the invite for only the remaining time. For example, an invite that started 20
        // s ago gets a 40 s dialog, and one older than 60 s is not shown.
        if (inviteRinging && inviteDuration < INVITE_TIMEOUT_MS) {
            showInviteDialog(INVITE_TIMEOUT_MS - inviteDuration);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        paused = true;
        meetingModel.removeMeetingModelListener(this);
        // Dismissing here also cancels the timeout timer. inviteRinging stays set, so onResume can
        // re-show the invite.
        dismissInviteDialog();
        dismissReconnectDialog();

        // 记录进入后台时的录音权限状态，回到前台时据此判断是否重新打开音频
        audioPermissionGranted = PermissionUtils2.hasPermission(hostActivity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Undoes the registrations made in onCreate and releases the singletons this observer started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // 释放语音激励管理器
        MicEnergyMonitor.getInstance().setActive(false);
        MicEnergyMonitor.getInstance().stop();
        MeetingModule.getInstance().setConnectStateListener(null);
        ConfDataContainer.getInstance().setMonitorDataSink(null);
        NetworkStateManager.getInstance().removeListener(this);
        NetworkStateManager.getInstance().unregisterReceiver(hostActivity);
        MeetingManager.getInstance().getExternalHolder().removeInviteStateChangedListener(this);
        OrientationObservable.getInstance().release();
        MicEnergyMonitor.getInstance().release();
        listenerRegistry.removeListener(this);
        // Drops the howl callback if one is registered.
        releaseHowlCallback();

        if (acceptInviteOnDestroy) {
            // Posted to the main looper, so the acceptance runs only after the rest of onDestroy
            // has removed this meeting's listeners and receiver.
            new Handler(Looper.getMainLooper()).post(() -> acceptPendingInvite());
        }
        subtitleController.hideSubtitle();
        if (enterMeetingReceiver != null) {
            hostActivity.unregisterReceiver(enterMeetingReceiver);
        }
    }

    @Override
    public void onMeetingSubtitlesClose() {
        subtitleController.hideSubtitle();
    }

    @Override
    public void onReceiveMeetingSubtitles(MeetingRoomSubtitle meetingRoomSubtitle) {
        // The previous subtitle is hidden first, so only one is visible at a time.
        subtitleController.hideSubtitle();
        subtitleController.showSubtitle(meetingRoomSubtitle);
    }

    @Override
    public void onHowling() {
        // Reached through AudioEchoCallBack after registerHowlCallback; it only shows the tip.
        ToastUtils.show(hostActivity, R.string.meetingui_audio_howl_stop_audio_tips);
    }

    @Override
    public void onInviteIncome(long sessionId, long roomId, InviteData inviteData) {

        // Every incoming invite overwrites the pending fields, even one that does not ring, so
        // reject and accept always act on the latest invite.
        pendingInviteId = sessionId;
        pendingInviteRoomId = roomId;
        pendingInvite = inviteData;
        // A new invite rings only when do-not-disturb is off and no invite is already ringing.
        if (!globalConfig.isNoDisturbing() && !inviteRinging) {

            relaunchActivity(hostActivity, hostActivity.getClass().getName());

            inviteRinging = true;
            inviteStartTime = System.currentTimeMillis();
            // While paused, only the ringing flag and start time are kept; onResume shows the
            // dialog with the remaining time.
            if (!paused) {
                showInviteDialog(INVITE_TIMEOUT_MS);
            }
        }
    }

    @Override
    public void onInviteCanceled(long sessionId, long comm, int reason) {
        // Clearing the flag stops onResume from re-showing a cancelled invite.
        inviteRinging = false;
        dismissInviteDialog();
    }

    @Override
    public void onMainSpeakerChanged(BaseUser baseUser) {
        // Only the local user's changes produce toasts and update mainSpeakerState.
        if (!baseUser.isLocalUser()) {
            return;
        }

        // The toast follows the new state: right granted, application waiting, or neither. In the
        // last case, the stored previous dataState tells whether an application or an existing
        // right was given up.
        if (baseUser.isMainSpeakerDone()) {
            ToastUtils.show(hostActivity, R.string.meetingui_have_main_speaker_right);
        } else if (baseUser.isMainSpeakerWait()) {
            ToastUtils.show(hostActivity, R.string.meetingui_applying_main_speaker_tips);
        } else {
            boolean applyMainSpeaker = mainSpeakerState == 1;
            if (applyMainSpeaker) {
                ToastUtils.show(hostActivity, R.string.meetingui_give_up_applying_main_speaker_tips);
            } else {
                ToastUtils.show(hostActivity, R.string.meetingui_give_up_main_speaker_tips);
            }
        }
        // Stored so the next change can tell what was given up.
        mainSpeakerState = baseUser.getRoomUserInfo().dataState;
    }

    @Override
    public void onVideoPollingStateNotify(VideoPollingState state) {
        BaseUser localUser = userModel.getLocalUser();
        // Only a polling round that selects the local user is handled.
        if (state.currentUser != localUser.getUserId()) {
            return;
        }
        // The flag is cleared before the dialog is shown, so later rounds never prompt again, even
        // if the camera stays denied.
        if (cameraPromptPending && !PermissionUtils2.hasPermission(hostActivity, Manifest.permission.CAMERA)) {
            cameraPromptPending = false;
            showCameraPermissionDialog();
        }
    }

    public void showCameraPermissionDialog() {
        // The null check keeps a single instance. The dialog is shown under the "reconnect_dialog"
        // tag.
        if (cameraPermissionDialog == null) {
            cameraPermissionDialog = new SimpleTipsDialog2.Builder()
                    .setTitle(hostActivity.getString(R.string.meetingui_tips))
                    .setLeftButtonText(hostActivity.getString(R.string.meetingui_cancel))
                    .setRightButtonText(hostActivity.getString(R.string.meetingui_confirm))
                    .setContent(hostActivity.getString(R.string.hst_video_rotation_training_request_to_open_your_video))
                    .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                        @Override
                        public void onLeftBtnClick(DialogFragment dialogFragment) {
                            cameraPermissionDialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(DialogFragment dialogFragment) {
                            cameraPermissionDialog.dismiss();
                            List<String> deniedPermissions = new ArrayList<>();
                            deniedPermissions.add(Manifest.permission.CAMERA);
                            RxPermissions rxXPermissions = new RxPermissions(hostActivity);
                            // requestEach emits one result per permission. Only a permanent denial
                            // (not granted and no rationale) opens the settings popup; the other
                            // outcomes do nothing.
                            rxXPermissions.requestEach(new String[]{Manifest.permission.CAMERA}).subscribe(permission -> {
                                if (permission.granted) {

                                } else if (permission.shouldShowRequestPermissionRationale) {

                                } else {
                                    showPermissionDialog(deniedPermissions);
                                }
                            });
                        }

                        @Override
                        public void onDisMiss() {
                            // Clearing the field lets a later call build a new dialog.
                            cameraPermissionDialog = null;
                        }
                    }).build();
            cameraPermissionDialog.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "reconnect_dialog");
        }
    }

    // IConnectStateListener
    @Override
    public void onSessionStateChanged(final SessionState state, long sessionId) {
        // Reports that arrive once the activity is finishing are ignored.
        if (hostActivity.isFinishing()) {
            return;
        }
        // Recorded before the paused check, so onResume can act on a state that arrived in the
        // background.
        sessionState = state;
        if (paused) {
            return;
        }

        // RECONNECTED closes the reconnect dialog with a toast, and RECONNECTING shows it. Every
        // other state is treated as the session ending: the room-closed dialog when a network is
        // present, the no-network dialog otherwise.
        if (state == SessionState.RECONNECTED) {
            dismissReconnectDialog();
            ToastUtils.show(hostActivity, R.string.meetingui_session_reconnected);
        } else if (state == SessionState.RECONNECTING) {
            showReconnectDialog();
        } else {
            dismissReconnectDialog();
            if (NetworkUtils.getNetType(hostActivity) != NetworkType.NONE) {
                showRoomClosedDialog();
            } else {
                showNoNetworkDialog();
            }
        }
    }

    @Override
    public void onMonitorData(String data, String sink, long len) {
        // Parsing also lowers monitorLevel as a side effect, even for samples that the throttle
        // below drops.
        MonitorData monitorData = parseMonitorData(data);
        if (!monitorData.isValid()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Reporting is throttled to once per second. Samples inside the window still lowered
        // monitorLevel while parsing, so the next report carries the worst level seen since the
        // previous one.
        if (now - lastMonitorReportTime < 1000) {
            return;
        }

        lastMonitorReportTime = now;
        // The title bar is updated only when the level changed, and only for a
        // MobileMeetingActivity.
        if (reportedMonitorLevel != monitorLevel && hostActivity instanceof MobileMeetingActivity) {
            reportedMonitorLevel = monitorLevel;
            ((MobileMeetingActivity) hostActivity).topTitleView.updateNetworkQuality(monitorLevel);
        }
        // Reset so the next window starts from the best level.
        monitorLevel = 5;
    }

    // NetworkStateChangedListener
    @Override
    public void onNetworkStateChanged(int netType, boolean receiveVideo) {
        applyReceiveVideo(netType, receiveVideo);
    }

    @Override
    public void onSettingsChanged(String key, Object value) {
        // For "howl_check", any existing callback is released first so at most one is registered;
        // a new one is registered only when the value is true.
        if ("howl_check".equals(key)) {
            releaseHowlCallback();
            if ((Boolean) value) {
                registerHowlCallback();
            }
        } else if ("receiveVideo".equals(key)) {
            // The "receiveVideo" value is an Integer that NetworkUtils turns into a boolean for
            // the current network type.
            int netType = NetworkUtils.getNetType(hostActivity);
            applyReceiveVideo(netType, NetworkUtils.isReceiveVideo(netType, (Integer) value));
        } else if ("show_no_video_attendees".equals(key)) {
            if (hostActivity instanceof MobileMeetingActivity) {
                // Layout parameters are applied only when the host is a MobileMeetingActivity.
                MeetingLayoutModel meetingLayoutModel = AppComponent.getInstance().getMeetingComponent().getMeetingLayoutModel();
                meetingLayoutModel.getLayoutManager().setParam("enable.user.avatar", (Boolean) value);
            }
        } else if ("custom_type_voice_stimulation".equals(key)) {
            if (hostActivity instanceof MobileMeetingActivity) {
                MeetingLayoutModel meetingLayoutModel = AppComponent.getInstance().getMeetingComponent().getMeetingLayoutModel();
                // The voice-motivation toggle goes to the mic monitor, the motivation manager and
                // the layout. Then the static fragment flag is updated, and a local broadcast
                // announces the change.
                MicEnergyMonitor.getInstance().setVoiceMotivationEnabled((Boolean) value);
                VoiceMotivationManager.Companion.getInstance().setStimulateEnable((Boolean) value);
                meetingLayoutModel.getLayoutManager().setParam("enable.voice.motivation", (Boolean) value);

                Intent intent = new
                        Intent("com.bravodex.fastmeetingclound.CHANGE_MOTIVATION");
                MeetingSettingsFragment.motivationFlag = (Boolean) value;
                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
            }
        }
    }

    // RxPermissions

    private void onCameraPermissionResult(Permission permission) throws Exception {
        // Of the three outcomes, only a permanent camera denial leads to the settings popup.
        if (permission.granted) {

        } else if (permission.shouldShowRequestPermissionRationale) {

        } else {
            List<String> deniedPermissions = new ArrayList<>();
            deniedPermissions.add(Manifest.permission.CAMERA);
            showPermissionDialog(deniedPermissions);
        }
    }

    private void onAudioPermissionResult(Permission permission) throws Exception {
        // A granted microphone opens audio after the 200 ms delay in openAudioDelayed; a permanent
        // denial opens the settings popup.
        if (permission.granted) {
            // 延迟语音启动
            openAudioDelayed();
        } else if (permission.shouldShowRequestPermissionRationale) {

        } else {
            List<String> deniedPermissions = new ArrayList<>();
            deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
            showPermissionDialog(deniedPermissions);
        }
    }

     public void requestAudioPermission() {
        // The system dialog is shown only when the permission is missing, and its result goes to
        // the handler above.
        if (!PermissionUtils2.hasPermission(hostActivity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils2.showMicPermissionDialog(hostActivity, this::onAudioPermissionResult);
        }
    }

     public void requestCameraPermission() {
        if (!PermissionUtils2.hasPermission(hostActivity, Manifest.permission.CAMERA)) {
            PermissionUtils2.showCameraPermissionDialog(hostActivity, this::onCameraPermissionResult);
        }
    }

    // dialogs
    private void showReconnectDialog() {
        // Any earlier reconnect dialog is removed first, so repeated RECONNECTING reports leave a
        // single dialog.
        dismissReconnectDialog();
        reconnectDialog = new SimpleTipsDialog2.Builder()
                .setTitle(hostActivity.getString(R.string.meetingui_remind))
                .setLeftButtonText(hostActivity.getString(R.string.meetingui_cancel))
                .setRightButtonText(hostActivity.getString(R.string.meetingui_confirm))
                .setContent(hostActivity.getString(R.string.meetingui_session_reconnecting))
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        // Cancel leaves the meeting by finishing the activity; confirm only closes
                        // the dialog and keeps waiting.
                        hostActivity.finish();
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onDisMiss() {

                    }
                }).build();

        reconnectDialog.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "reconnect_dialog");
    }

    private void showRoomClosedDialog() {
        // Replaces any earlier room-closed dialog.
        if (roomClosedDialog != null) {
            roomClosedDialog.dismiss();
        }
        roomClosedDialog = new SimpleTipsDialog3.Builder()
                .setTitle(hostActivity.getString(R.string.meetingui_remind))
                .setConfirmText(hostActivity.getString(R.string.meetingui_confirm))
                .setTips(hostActivity.getString(R.string.meetingui_session_close))
                .setCancelOnTouchOutside(false)
                .setInteractionListener(new SimpleTipsDialog3.InteractionListener() {
                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        // Confirm is the only button, and it finishes the activity; touching
                        // outside does not close the dialog.
                        dialogFragment.dismiss();
                        hostActivity.finish();
                    }

                    @Override
                    public void onDisMiss() {

                    }
                }).build();

        roomClosedDialog.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "room_close_dialog");
    }

    private void showNoNetworkDialog() {
        // Replaces any earlier no-network dialog.
        if (networkDialog != null) {
            networkDialog.dismiss();
        }
        // Cannot be cancelled. Both buttons finish the activity, and the left one opens Wi-Fi
        // settings first.
        networkDialog = new SimpleTipsDialog2.Builder()
                .setTitle(hostActivity.getString(R.string.meetingui_remind))
                .setLeftButtonText(hostActivity.getString(R.string.meetingui_check_net))
                .setRightButtonText(hostActivity.getString(R.string.meetingui_quit_room))
                .setContent(hostActivity.getString(R.string.meetingui_no_net_tips))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        hostActivity.startActivity(intent);
                        hostActivity.finish();
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        hostActivity.finish();
                    }

                    @Override
                    public void onDisMiss() {

                    }
                }).build();

        networkDialog.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "reconnect_dialog");
    }

    private void showPermissionDialog(List<String> deniedPermission) {
        // An empty list shows nothing.
        if (deniedPermission.size() <= 0) {
            return;
        }

        GlobalPopupView popupView = new GlobalPopupView(hostActivity);

        // Adds 1 for camera and 2 for record-audio, so camera alone gives 1, audio alone gives 2,
        // and both give 3.
        int mask = 0;
        StringBuffer sb = new StringBuffer();
        String title = null;
        for (String permission : deniedPermission) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                mask++;
            }
            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                mask += 2;
            }
        }
        // Sums 1 and 2 pick the single-permission text; the default covers 3 and any other sum
        // with the combined text.
        switch (mask) {
            case 0x1:
                title = hostActivity.getString(R.string.meetingui_open_camera_permission);
                sb.append(title);
                break;
            case 0x2:
                title = hostActivity.getString(R.string.meetingui_open_mic_permission);
                sb.append(title);
                break;
            default:
                title = hostActivity.getString(R.string.meetingui_open_mic_and_camera_permission);
                sb.append(title);
                break;
        }
        // title is reassigned to the shared heading, while the per-permission text from the switch
        // becomes the content.
        title = hostActivity.getString(R.string.meetingui_permission_auth_remind);
        popupView.setContentText(sb.toString());
        popupView.setTitleText(title);
        popupView.setRightButtonText(R.string.meetingui_setting);
        popupView.setGlobalPopupListener(new GlobalPopupView.GlobalPopupListener() {
            @Override
            public void onClickConfirmListener() {
                // Confirm opens the app's permission settings and closes the popup.
                new PermissionSettingsOpener(hostActivity).open();
                popupView.dismiss();
            }
        });
        popupBuilder.setContentView(popupView)
                .setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .setOutsideTouchable(false)
                .show();
    }

    // dismiss
    private void dismissReconnectDialog() {
        // Does nothing when no reconnect dialog is tracked.
        if (reconnectDialog == null) {
            return;
        }
        reconnectDialog.dismiss();
        reconnectDialog = null;
    }

    /**
     * Called before the invite dialog is dismissed, so a pending timeout cannot fire afterwards.
     * Errors from cancel are only printed.
     */
    private void cancelInviteTimer() {
        if (inviteTimer == null) {
            return;
        }
        try {
            inviteTimer.cancel();
            inviteTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissInviteDialog() {
        // The timer is cancelled first. dismiss is called only when the dialog is not hidden, and
        // the reference is cleared in both branches.
        cancelInviteTimer();
        if (inviteDialog != null && !inviteDialog.isHidden()) {
            inviteDialog.dismiss();
            inviteDialog = null;
        } else {
            inviteDialog = null;
        }
    }

    private void applyReceiveVideo(int netType, boolean receiveVideo) {
        // Share and video models receive the same flag; only the video model also receives the
        // network type.
        shareModel.setReceiveVideo(receiveVideo);
        videoModel.setReceiveVideo(netType, receiveVideo);
    }

    private void requestRoomPermissions() {
        // The ROOM_ARG flags decide which permissions apply: audio for isAudioEnable, camera for
        // isVideoEnable or isPreviewEnable. Without the bundle, only the virtual background is
        // applied.
        Bundle argumentsBundle = hostActivity.getIntent().getBundleExtra("ROOM_ARG");
        if (argumentsBundle != null) {
            boolean isPermissionGrantedAudio = true;
            boolean isPermissionGrantedCamera = true;
            boolean autoSwitchAudio = argumentsBundle.getBoolean("isAudioEnable", false);
            boolean autoSwitchVideo = argumentsBundle.getBoolean("isVideoEnable", false);
            boolean autoSwitchPreviewVideo = argumentsBundle.getBoolean("isPreviewEnable", false);
            // Collects every permission the flags require, whether or not it is already granted.
            List<String> deniedPermission = new ArrayList<>();
            if (autoSwitchAudio) {
                isPermissionGrantedAudio = PermissionUtils2.hasPermission(hostActivity, Manifest.permission.RECORD_AUDIO);

                deniedPermission.add(Manifest.permission.RECORD_AUDIO);
            }

            if (autoSwitchVideo || autoSwitchPreviewVideo) {
                isPermissionGrantedCamera = PermissionUtils2.hasPermission(hostActivity, Manifest.permission.CAMERA);
                deniedPermission.add(Manifest.permission.CAMERA);
            }

            // When neither permission was required, the background is applied here and the method
            // returns, so the final call is not reached.
            if (deniedPermission.isEmpty()) {
                applySegmentBackground(GlobalConfig.getInstance().getVirtualBackground());
                return;
            }

            String[] permissions = new String[deniedPermission.size()];
            int index = 0;
            for (String permission : deniedPermission) {
                permissions[index++] = permission;
            }

            // The list is cleared and reused to collect denials from both dialog callbacks.
            deniedPermission.clear();
            if (!isPermissionGrantedCamera) {
                // cnt counts the required permissions. The camera callback opens the settings
                // popup only when camera was the only one (cnt 1, video alone). With cnt 2, the
                // popup is left to the audio callback.
                final int cnt = index;
                PermissionUtils2.showCameraPermissionDialog(hostActivity, new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // A granted camera turns video on only for isVideoEnable; a
                            // preview-only request just gains the permission.
                            if (autoSwitchVideo) {
                                videoModel.switchVideoState(userModel.getLocalUser());
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            deniedPermission.add(permission.name);
                        } else {
                            deniedPermission.add(permission.name);
                            if (cnt == 1) {
                                showPermissionDialog(deniedPermission);
                            }
                        }
                    }
                });
            }
            // A granted microphone starts audio. A denial with rationale is only recorded. A
            // permanent denial shows the popup with everything collected so far, which includes
            // camera if its callback ran first.
            if (!isPermissionGrantedAudio) {
                PermissionUtils2.showMicPermissionDialog(hostActivity, new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (permission.name.equals(Manifest.permission.RECORD_AUDIO)) {
                                enableAudioOnStart();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            deniedPermission.add(permission.name);
                        } else {
                            deniedPermission.add(permission.name);
                            showPermissionDialog(deniedPermission);
                        }
                    }
                });
            }
        }
        // The virtual background is applied right after the dialogs are shown, without waiting for
        // their results.
        applySegmentBackground(GlobalConfig.getInstance().getVirtualBackground());
    }

    /**
     * 启动语音
     */
    private void enableAudioOnStart() {
        // Without RECORD_AUDIO nothing happens.
        if (!PermissionUtils2.hasPermission(hostActivity, Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        // The audio device is initialised at once with the local user's room info; speaking is
        // switched on 500 ms later.
        AudioDevice.getInstance().initAudioDevice(userModel.getLocalUser().getRoomUserInfo());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Speaking is switched on only when broadcast-audio-at-once is set and the user is
                // not already speaking. A return of -2 shows the admin-restriction toast.
                if (globalConfig.isBroadcastAudioAtOnce()) {
                    // 发言
                    if (!userModel.getLocalUser().isSpeechDone()) {
                        int code = audioModel.switchAudioState(userModel.getLocalUser());
                        if (code == -2) {
                            ToastUtils.show(hostActivity, R.string.meetingui_permission_not_permitted_admin);
                        }
                    }
                }
            }
        }, 500);
    }

    private void applySegmentBackground(String path) {
        // The literal string "null" means no background is configured.
        if (path.equals("null")) {
            return;
        }
        VideoDevice.getInstance().setSegmentBgSource(path);
    }

    /**
     * After 200 ms, initialises the audio device and asks to open audio; a return of -2 shows the
     * admin-restriction toast. Used on resume and after a granted microphone request.
     */
    private void openAudioDelayed() {
        // 延迟语音启动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioDevice.getInstance().initAudioDevice(userModel.getLocalUser().getRoomUserInfo());
                int code = audioModel.applyOpenAudio();
                if (code == -2) {
                    ToastUtils.show(hostActivity, R.string.meetingui_permission_not_permitted_admin);
                }
            }
        }, 200);
    }

    private MonitorData parseMonitorData(String data) {
        // Parses the JSON and, for valid samples, lowers monitorLevel to the lower of the
        // loss-rate and delay ratings. The caller uses the returned object only for its validity.
        MonitorData monitorData = JsonUtils.parseJson(data, new TypeToken<MonitorData>() {
        });

        if (monitorData.isValid()) {
            // A delay at or above 0xFFFF clears the text and skips rating, leaving monitorLevel
            // unchanged.
            if (monitorData.getDelay() >= 0xFFFF) {
                monitorData.setText("");
                return monitorData;
            }

            // 按两项指标分别换算成 1~5 级，取较低的一级
            int rating = 1;
            // Loss rate is rated in bands of 10: 0-9 gives 5, 10-19 gives 4, 20-29 gives 3, 30-39
            // gives 2, and higher gives 1.
            int level = monitorData.getLossRate() / 10;
            switch (level) {
                case 0:
                    rating = 5;
                    break;
                case 1:
                    rating = 4;
                    break;
                case 2:
                    rating = 3;
                    break;
                case 3:
                    rating = 2;
                    break;
                default:
                    rating = 1;
            }
            // The level is only ever lowered here; it is raised back to 5 only by onMonitorData
            // after a report.
            if (monitorLevel > rating) {
                monitorLevel = rating;
            }

            // Delay is rated in bands of 75. For example, a delay of 230 gives 230/75 = 3 and
            // rating 2; with a loss rate of 12 (rating 4), monitorLevel ends at 2.
            level = (int) (monitorData.getDelay() / 75);
            switch (level) {
                case 0:
                    rating = 5;
                    break;
                case 1:
                    rating = 4;
                    break;
                case 2:
                    rating = 3;
                    break;
                case 3:
                    rating = 2;
                    break;
                default:
                    rating = 1;
            }
            if (monitorLevel > rating) {
                monitorLevel = rating;
            }
        }

        return monitorData;
    }

    private void showInviteDialog(long duration) {
        // The content is formatted with the inviter's user name from pendingInvite; the dialog
        // stays for duration ms unless answered.
        inviteDialog = new SimpleTipsDialog2.Builder()
                .setTitle(hostActivity.getString(R.string.meetingui_invite))
                .setLeftButtonText(hostActivity.getString(R.string.meetingui_call_refuse))
                .setRightButtonText(hostActivity.getString(R.string.meetingui_call_answer))
                .setContent(String.format(hostActivity.getString(R.string.meetingui_invitation_call), pendingInvite.getInviter().getUserName()))
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        // 拒绝
                        MeetingManager.getInstance().getExternalHolder().rejectInvite(pendingInviteId,
                                pendingInviteRoomId, pendingInvite);
                        // Reject notifies the external holder, closes the dialog and clears
                        // ringing, so onResume will not re-show the invite.
                        dismissInviteDialog();
                        inviteRinging = false;

                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        // 接受
                        IGroupMeetingModel groupMeetingModel = (IGroupMeetingModel) MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");
                        // The flag makes onDestroy accept the invite. The user either moves to the
                        // main room first, when in a group meeting, or the activity finishes at
                        // once.
                        acceptInviteOnDestroy = true;
                        if (groupMeetingModel.userInGroupMeeting()) {
                            groupMeetingModel.switchMainRoom(SWITCH_TO_MAIN_ROOM);
                        } else {
                            hostActivity.finish();
                        }
                        dismissInviteDialog();

                    }

                    @Override
                    public void onDisMiss() {

                    }
                }).build();

        inviteDialog.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "invite_dialog");
        // The timeout uses the duration given, which after a resume is the remaining time.
        scheduleInviteTimeout(duration);
    }

    private void acceptPendingInvite() {
        // Uses the ids and invite data saved by onInviteIncome.
        MeetingManager.getInstance().getExternalHolder().acceptInvite(pendingInviteId, pendingInviteRoomId, pendingInvite);
    }


    private void readRoomLoginType() {
        // Read from the ROOM_ARG bundle, defaulting to the normal type when the key is absent.
        int roomLoginType = hostActivity.getIntent().getBundleExtra("ROOM_ARG").getInt(ROOM_LOGIN_TYPE_KEY, ROOM_LOGIN_TYPE_NORMAL);
        if (roomLoginType == ROOM_LOGIN_TYPE_NORMAL) {
            AppUtils2.setExitNormal(false);
        } else {
            AppUtils2.setExitNormal(true);
        }
    }


    private void scheduleInviteTimeout(long duration) {
        // TimerTask runs on the Timer's own thread, so the state change and dismiss are moved to
        // the UI thread, while the field is cleared on the timer thread.
        inviteTimer = new Timer();
        inviteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hostActivity.runOnUiThread(() -> {
                    inviteRinging = false;
                    // If the dialog was already dismissed or hidden, only the ringing flag is
                    // cleared.
                    if (inviteDialog == null || inviteDialog.isHidden()) {
                        return;
                    }
                    inviteDialog.dismiss();
                });
                inviteTimer = null;
            }
        }, duration);
    }

    private void applyInitialMediaState() {
        // Audio goes through enableAudioOnStart. Video is published at once only when the setting
        // is on, the camera is granted and video is not already on.
        enableAudioOnStart();
        boolean canUseCamera = PermissionUtils2.hasPermission(hostActivity, Manifest.permission.CAMERA);
        // 检查视频发布
        if (globalConfig.isBroadcastVideoAtOnce()) {
            if (!userModel.getLocalUser().isVideoDone() && canUseCamera) {
                videoModel.switchVideoState(userModel.getLocalUser());
            }
        }
        // Sets receive-video on the video model only; onCreate later applies it to both the share
        // and video models.
        videoModel.setReceiveVideo(NetworkUtils.getNetType(hostActivity), globalConfig.isAllowReceiveVideo());

        if (globalConfig.isHowlCheck()) {
        }
    }

    private void registerHowlCallback() {
        // Registers an AudioEchoCallBack that reports howling to this observer and keeps the
        // handle for release.
        audioCallbackHandle = AudioDevice.getInstance().setAudioDeviceCallback(new AudioEchoCallBack(this));
    }

    private void releaseHowlCallback() {
        // -1 means nothing is registered.
        if (audioCallbackHandle == -1) {
            return;
        }
        AudioDevice.getInstance().releaseAudioDeviceCallback(audioCallbackHandle);
        audioCallbackHandle = -1;
    }

    private class EnterMeetingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the enter-meeting action, quits the room when a room control is present, then
            // finishes the activity.
            if (action.equals(ENTER_MEETING_ACTION)) {
                Log.info(ACTIVITY_TAG, "receive the link start meeting, so quit out the old meeting");
                if (roomControl != null) {
                    roomControl.quitRoom();
                }
                hostActivity.finish();
            }
        }
    }
}
