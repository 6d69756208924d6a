/*
 * Owns the lifetime of one meeting room. initRoomResource builds the native conference state, the
 * shared settings, a media manager and a fixed table of twelve models keyed by the ModuleContext
 * names; setup then starts the main room and saves login data; exitRoom tears all of it down.
 * Models reach each other through queryInterface on this singleton, and the inMeeting flag gates
 * meeting-info lookups and the posting of work to the main thread. All three lifecycle methods are
 * synchronized on the instance, so build, start and teardown never interleave.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.modules.AudioModel;
import com.ixrodor.meeting.modules.CameraModel;
import com.ixrodor.meeting.modules.ChatModel;
import com.ixrodor.meeting.modules.GroupMeetingModel;
import com.ixrodor.meeting.modules.MediaManagerImpl;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.ixrodor.meeting.modules.MeetingModel;
import com.ixrodor.meeting.modules.PhoneConfModel;
import com.ixrodor.meeting.modules.ShareModel;
import com.ixrodor.meeting.modules.UserModel;
import com.ixrodor.meeting.modules.VideoModel;
import com.ixrodor.meeting.modules.WaitingRoomModel;
import com.ixrodor.meeting.modules.WatermarkModel;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.Map;

public class MeetingModule extends ModuleContext {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object to another thread.
     */
    private static volatile MeetingModule instance;

    /**
     * Bound to the main looper, so every runnable posted through this module runs on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private GlobalConfig globalConfig;
    private IMediaManager mediaManager;
    private MeetingRoomConfState confState;
    private ArrayMap<String, ModelBase> models;
    /**
     * Volatile because isInMeeting, getMeetingInfo and the post methods read it without the lock
     * that initRoomResource and exitRoom hold while changing it.
     */
    private volatile boolean inMeeting;

    IConnectStateListener connectStateListener;


    private MeetingModule() {

    }

    /**
     * Every model is created first, then initialized in two passes: all initRelatedModel calls
     * finish before any init call, so an init can rely on every model having done its first step.
     * Within each pass the models run in ArrayMap's key-hash order, not in the order of the puts
     * below.
     */
    private void initModels(boolean enableWaitingRoom) {
        models = new ArrayMap<>(16);
        models.put(AUDIO_MODEL, new AudioModel());
        models.put(VIDEO_MODEL, new VideoModel());
        models.put(USER_MODEL, new UserModel());
        models.put(WATERMARK_MODEL, new WatermarkModel());
        models.put(SHARE_MODEL, new ShareModel());
        models.put(LAYOUT_MODEL, new MeetingLayoutModel());
        models.put(CHAT_MODEL, new ChatModel());
        models.put(CAMERA_MODEL, new CameraModel());
        models.put(MEETING_MODEL, new MeetingModel());
        models.put(PHONE_CONF_MODEL, new PhoneConfModel());
        models.put(GROUP_MEETING_MODEL, new GroupMeetingModel());
        models.put(WAITING_ROOM_MODEL, new WaitingRoomModel(enableWaitingRoom));

        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            entry.getValue().initRelatedModel();
        }
        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            entry.getValue().init();
        }
    }

    /**
     * Calls releaseModel on each model and drops the map, so later queryInterface calls return
     * null; a second call finds null and returns at once.
     */
    private void releaseModels() {
        if (models == null) {
            return;
        }

        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            entry.getValue().releaseModel();
        }
        models.clear();
        models = null;
    }

    private static void writeLoginParam(LoginParam loginParam) {
        ConfConfig.getInstance().writeLoginParam(loginParam);
    }

    /**
     * Needs the user model, the layout model and inMeeting, all of which setup has after
     * initRoomResource; without a user model it writes nothing.
     */
    private void syncLoginParam() {

        ModelBase userModel = models.get(USER_MODEL);
        if (userModel != null) {
            BaseUser localUser = userModel.getLocalUser();

            // 保存登录参数，异常重连时需要带上主讲标志位
            LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
            MeetingInfo meetingInfo = getMeetingInfo();
            loginParam.dwLoginRoomID = meetingInfo.roomId;
            loginParam.strLastLoginRoomName = meetingInfo.roomName;
            loginParam.isMainSpeakerWhenException = localUser.isMainSpeakerDone();
            writeLoginParam(loginParam);



            // The cached login copy also gets the room name and has isForceLoginPaas cleared,
            // separately from the stored parameters written above.
            LoginParam cachedLoginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            cachedLoginParam.strLastLoginRoomName = meetingInfo.roomName;
            cachedLoginParam.isForceLoginPaas = false;
            ConfDataContainer.getInstance().setLoginInfoToCache(cachedLoginParam);
        }
    }

    public static MeetingModule getInstance() {
        if (instance == null) {
            synchronized (MeetingModule.class) {
                if (instance == null) {
                    instance = new MeetingModule();
                }
            }
        }
        return instance;
    }

    MeetingRoomConfState getConfState() {
        return confState;
    }

    /**
     * Same lookup as getMeetingInfo, but through the layout model's writable accessor; being
     * package-private, only classes in this package reach it.
     */
    MeetingInfo getWritableMeetingInfo() {
        if (!inMeeting) {
            return null;
        }

        IMeetingLayoutModelInner interfaceObject = queryInterface(LAYOUT_MODEL);
        if (interfaceObject == null) {
            return null;
        }
        return interfaceObject.getWritableMeetingInfo();
    }

    /**
     * Order matters. Pending main-thread work is dropped first, so queued runnables cannot run
     * against models about to be released. Users whose isSpeechDone is true have audio reception
     * stopped while the user model still exists. Only then are models released and native room
     * state exited. inMeeting is cleared last, so isInMeeting stays true until teardown finishes.
     */
    public synchronized void exitRoom() {
        if (!inMeeting) {
            return;
        }

        mainHandler.removeCallbacksAndMessages(null);
        RolePermissionEngine.release();

        IUserModel userModel = getInstance().queryInterface(USER_MODEL);
        for (BaseUser user : userModel.getAllUsers()) {
            if (user.isSpeechDone()) {
                ConfDataContainer.getInstance().stopRecvUserAudio(user.getUserId());
            }
        }

        releaseModels();

        LoginManagerConfState.getInstance().exitMeetingRoom();
        ConfDataContainer.getInstance().exitMeetingRoom();
        if (confState != null) {
            confState.exitMainMeetingRoom();
            confState.release();
        }

        // With context cleared and inMeeting false, postRunnable, postRunnableDelayed and
        // removeCallbacks ignore every call until the next initRoomResource.
        globalConfig = null;
        context = null;
        inMeeting = false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public IMediaManager getMediaManager() {
        return mediaManager;
    }

    public MeetingInfo getMeetingInfo() {
        if (!inMeeting) {
            return null;
        }

        IMeetingLayoutModelInner interfaceObject = queryInterface(LAYOUT_MODEL);
        if (interfaceObject == null) {
            return null;
        }
        return interfaceObject.getMeetingInfo();
    }

    /**
     * A call while inMeeting is true returns without changes. Only the application context is
     * stored, so the module holds no reference to a shorter-lived context such as an Activity. The
     * permission engine gets its processor before the models are built, and inMeeting turns true
     * only after initModels, so getMeetingInfo returns null while models initialize.
     */
    public synchronized void initRoomResource(Context context, boolean enableWaitingRoom) {
        if (inMeeting) {
            return;
        }

        this.context = context.getApplicationContext();
        confState = new MeetingRoomConfState();
        globalConfig = GlobalConfig.getInstance();
        mediaManager = new MediaManagerImpl();


        RolePermissionEngine.getInstance().setProcessor(confState);

        initModels(enableWaitingRoom);

        inMeeting = true;
    }

    public boolean isInMeeting() {
        return inMeeting;
    }

    /**
     * Silently drops the runnable when it is null, when no meeting is active or when context is
     * cleared; otherwise it runs later on the main thread.
     */
    public void postRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!inMeeting || context == null || mainHandler == null) {
            return;
        }
        mainHandler.post(runnable);
    }

    /**
     * Same guards as postRunnable; the delay is in milliseconds, as Handler.postDelayed expects.
     */
    public void postRunnableDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (!inMeeting || context == null || mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Unchecked cast: the caller picks T, and a key whose model is not a T fails with
     * ClassCastException where the result is assigned. Returns null before initRoomResource, after
     * exitRoom and for unknown keys.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModelBase> T queryInterface(String key) {
        if (models == null) {
            return null;
        }
        return (T) models.get(key);
    }

    /**
     * Fans out to every model's releaseGroupMeeting hook; it dereferences the model map, so it
     * needs to be called between initRoomResource and exitRoom.
     */
    public void releaseGroupMeeting() {
        Logger.warn("GroupMeetingModel", "clearModelData");
        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            ModelBase iModel = entry.getValue();
            if (iModel != null) {
                iModel.releaseGroupMeeting();
            }
        }
    }

    /**
     * Same fan-out and precondition as releaseGroupMeeting, calling each model's releaseMeeting
     * hook instead.
     */
    public void releaseMeeting() {
        Logger.warn("MeetingModule", "releaseMeeting");
        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            ModelBase iModel = entry.getValue();
            if (iModel != null) {
                iModel.releaseMeeting();
            }
        }
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!inMeeting || context == null || mainHandler == null) {
            return;
        }
        mainHandler.removeCallbacks(runnable);
    }

    public void setConnectStateListener(IConnectStateListener connectStateListener) {
        this.connectStateListener = connectStateListener;
    }

    /**
     * Requires initRoomResource first, since it uses the camera model and confState. The
     * conference state is initialized, bound to a main-room notifier and started before
     * initComplete. An invitation code command is sent only when ConfigChannel holds entries, and
     * login parameters are saved once the room has started.
     */
    public synchronized void setup() {
        ICameraModel cameraModel = queryInterface(CAMERA_MODEL);
        cameraModel.applyParam();

        confState.initAction(new MeetingRoomNotify(), new MeetingRoomNotify());
        confState.bindMainRoomNotify(new MeetingRoomNotify());
        confState.startMainMeetingRoom();
        confState.initComplete();

        if (ConfigChannel.getInstance().size() > 0) {
            confState.sendInvitationCodeCmd();
        }

        syncLoginParam();

        AudioDevice.getInstance().setParam(4130, 0);
    }

    /**
     * Calls each model's triggerNotification hook; same precondition as releaseGroupMeeting.
     */
    public void triggerNotification() {
        Logger.warn("MeetingModule", "triggerNotification");
        for (Map.Entry<String, ModelBase> entry : models.entrySet()) {
            ModelBase iModel = entry.getValue();
            if (iModel != null) {
                iModel.triggerNotification();
            }
        }
    }
}
