/*
 * Keeps a cache of breakout group rooms keyed by room id and moves the local user between the main
 * conference and one group room. Server notifications such as onCreateGroupRoom,
 * onUpdateGroupRoomState and onUserEnterGroupRoom update that cache and are forwarded to the
 * registered GroupMeetingListeners. Every switch first goes through doSwitchRoom, which stops
 * local audio/video broadcasting and waits for the matching user-state callback or a 3-second
 * timeout before the conf-state calls run. Going from one group to another passes through the main
 * room: a queued target is kept in queuedGroupRoom and started from didSwitchMainSuccess. A
 * non-null mainRoom field is what marks the user as inside a group; it is set on a successful
 * group switch and cleared on a successful main switch.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.interfaces.internal.IGroupMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.GroupMeetingListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.utils.CollectionUtils;
import com.ixrodor.meeting.utils.PermissionUtils;
import com.drabefen.fastmeetingcloud.ErrorCodeUtils;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.IswitchConfStateNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分组管理模块
 * 先切大房间再切小房间
 */
public class GroupMeetingModel extends ModelBase implements IGroupMeetingModelInner {
    /**
     * Sentinel for mainRoomCloseReason; isMainRoomClosed compares against it, so any other stored
     * value, including 0, counts as a closed main room.
     */
    private static final int NO_MAIN_ROOM = -1000;

    /**
     * 大房间切换小房间，进行状态回调
     */
    //切换完成
    public static final int COMPLETED = 0;
    //已切换
    public static final int SWITCHED = 1;
    //正在进入
    public static final int ENTER_ROOM = 2;
    //退出会议
    public static final int QUIT_ROOM = 10;
    //用户取消
    public static final int CANCELED = -1;
    //会话错误
    public static final int SESSION_FAILED = -2;
    //组件错误
    public static final int COMPONENT_FAILED = -3;
    //加入失败
    public static final int JOIN_FAILED = -4;

    private final String logTag = getClass().getSimpleName();

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so the notify loops below keep working if a
     * listener adds or removes listeners from inside its callback.
     */
    private final List<GroupMeetingListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Filled by onCreateGroupRoom, onUpdateGroupRoomConfigInfo and onUserEnterGroupRoom, trimmed
     * when a room reaches state 2, and cleared in release; listeners are always handed a list
     * built from it, not the map itself.
     */
    private final Map<Long, GroupRoomInfo> groupRooms = new HashMap<>();

    //退出会议
    private boolean quitMeetingPending = false;
    //加入小组
    private boolean joinGroupPending = false;

    //将要或者正在加入的小组
    private GroupRoomInfo pendingGroupRoom;
    //加入小组的PendingRoom
    private GroupRoomInfo queuedGroupRoom;
    //当前所在的分组房间
    private GroupRoomInfo mainRoom;
    /**
     * Set only by onMainRoomCloseRoom; while it differs from NO_MAIN_ROOM, main-switch states are
     * not sent to listeners and a finished main switch reports the closure instead of quitting or
     * joining a group.
     */
    private int mainRoomCloseReason = NO_MAIN_ROOM;

    //等待接收成功
    private volatile boolean avReceived = false;
    //正在切换到大房间
    private volatile boolean switchingMainRoom = false;

    //缓存创建会议的配置
    private Map<String, Byte> globalConfig = new HashMap<>();

    //切换大房间的通知回调
    private IswitchConfStateNotify mainSwitchNotify = new IswitchConfStateNotify() {

        // Unlike the group notifier, this result is handled on the notifier's own thread;
        // switchingMainRoom is volatile, so the reset here is visible to doSwitchMainRoom running
        // elsewhere.
        @Override
        public void onActionResult(int result) {
            Log.d(logTag, "switch main room onActionResult:" + result);
            // Only a successful main-room switch clears mainRoom, so userInGroupMeeting() turns
            // false once the switch worked.
            switchingMainRoom = false;

            if (result != 0) {
                String errorInfo = ErrorCodeUtils.getErrorMessage(result);
                Log.d(logTag, "switch main room onActionResult:" + errorInfo);
            }

            if (result == 0) {
                mainRoom = null;
                getConfState().switchMainSuccess();
            } else {
                // JOIN_FAILED reaches listeners only after a post, and is dropped by
                // notifySwitchMainState if the main room has been closed.
                postMainSwitchFailure(JOIN_FAILED);
            }
        }

        @Override
        public void didSwitchMainSuccess() {
            postRunnable(() -> handleMainSwitched());
        }

        // Runs SWITCHED, executeSwitchMain, COMPLETED and the camera parameter refresh in that
        // order, then picks one follow-up: a closed room wins over a pending quit, which wins over
        // a queued group join.
        private void handleMainSwitched() {
            Log.d(logTag, "didSwitchMainSuccess");
            notifySwitchMainState(SWITCHED);
            getConfState().executeSwitchMain();
            notifySwitchMainState(COMPLETED);

            ((ICameraModel) getProxy().queryInterface("CAMERA_MODEL")).applyParam();
            // Returning here means neither the quit notification nor the queued group join below
            // is started.
            if (isMainRoomClosed()) {
                Logger.warn(logTag, "switched main, but room closed, now notify user!");
                ((IMeetingModelInner) getProxy().queryInterface("MEETING_MODEL"))
                        .getMeetingModelNotifier().notifyMeetingRoomClosed(mainRoomCloseReason);
                return;
            }
            if (quitMeetingPending) {
                Logger.warn(logTag, "quit room from group!");
                // Only listeners are told with QUIT_ROOM; nothing in this class leaves the meeting
                // at this point.
                notifySwitchMainState(QUIT_ROOM);
                return;
            }

            if (joinGroupPending) {
                Logger.warn(logTag, "收到加入分组提示，本地确认切换到分组");
                // Passing null as the room being left makes doSwitchGroupRoom take its direct
                // path, e.g. moving from group A to B: A is left via switchMainRoom(1), and here B
                // is entered straight from the main room.
                switchGroupRoom(queuedGroupRoom, null);
            }
        }

        // The main notifier's failure callbacks only clear switchingMainRoom, so a new main switch
        // can be requested; unlike the group notifier, they post no state to listeners.
        @Override
        public void onSessionCreateFailed() {
            Log.d(logTag, "onSessionCreateFailed");
            switchingMainRoom = false;
        }

        @Override
        public void onSessionClosed() {
            Log.d(logTag, "onSessionClosed");
            switchingMainRoom = false;
        }

        @Override
        public void onComponentFail(int component, int errorCode) {
            Log.d(logTag, "onComponentFail c=" + component + ", code=" + errorCode);
            switchingMainRoom = false;
        }

        @Override
        public void onUserCancel() {
            Log.d(logTag, "onUserCancel");
            switchingMainRoom = false;
        }

        @Override
        public void onState(int state) {
            Log.d(logTag, "onState:" + state);
        }

        @Override
        public void inputRoomPassword(boolean loginWithUnRegister) {
            Log.d(logTag, "inputRoomPassword:" + loginWithUnRegister);
        }

        @Override
        public void didSwitchGroup() {
            Log.d(logTag, "didSwitchGroup");
        }

        @Override
        public void didCancelSwitch() {
            Log.d(logTag, "didCancelSwitch");
        }

        @Override
        public void didSwitchGroupSuccess() {
            Log.d(logTag, "didSwitchGroupSuccess");
        }

        @Override
        public void didSwitchMain() {
            Log.d(logTag, "didSwitchMain");
        }
    };

    //切换小房间的通知回调
    private IswitchConfStateNotify groupSwitchNotify = new IswitchConfStateNotify() {

        @Override
        public void onActionResult(int result) {
            // Notifier callbacks are posted through postRunnable so the room fields and listeners
            // are touched by the handler thread it posts to rather than the notifier's calling
            // thread.
            postRunnable(() -> handleGroupSwitchResult(result));
        }

        // Both outcomes clear the pending, queued and join flags; on success the pending room
        // becomes mainRoom, which makes userInGroupMeeting() return true.
        private void handleGroupSwitchResult(int result) {
            Log.d(logTag, "switch group room onActionResult:" + result);
            if (result != 0) {
                String errorInfo = ErrorCodeUtils.getErrorMessage(result);
                Log.d(logTag, "switch group room onActionResult:" + errorInfo);
            }
            if (result == 0) {
                mainRoom = pendingGroupRoom;
                pendingGroupRoom = null;
                joinGroupPending = false;
                queuedGroupRoom = null;
                getConfState().switchGroupSuccess();
            } else {
                pendingGroupRoom = null;
                joinGroupPending = false;
                queuedGroupRoom = null;
                getConfState().cancelGroupSwitch();
                // Same cancel-and-notify pair as the public cancelGroupSwitch.
                MeetingModule.getInstance().triggerNotification();
                // This already runs inside a posted runnable, so postGroupSwitchFailure delivers
                // JOIN_FAILED in a later runnable, after this one finishes.
                postGroupSwitchFailure(JOIN_FAILED);
            }
        }

        @Override
        public void didSwitchGroupSuccess() {
            Log.d(logTag, "didSwitchGroupSuccess");
            postRunnable(() -> handleGroupSwitched());
        }

        // Group-room counterpart of handleMainSwitched: SWITCHED, startGroupMeetingRoom,
        // COMPLETED, camera parameters, then the local user's audio/video state is refreshed
        // before auto broadcast is applied with isInitial true.
        private void handleGroupSwitched() {
            notifySwitchGroupState(SWITCHED);

            getConfState().startGroupMeetingRoom();
            notifySwitchGroupState(COMPLETED);

            ((ICameraModel) getProxy().queryInterface("CAMERA_MODEL")).applyParam();

            //刷新本地用户的音视频状态
            refreshLocalUserState();
            autoBroadcastOnJoin(true);
        }

        // These callbacks only report a state; pendingGroupRoom, queuedGroupRoom and
        // joinGroupPending are cleared only in handleGroupSwitchResult.
        @Override
        public void onUserCancel() {
            Log.d(logTag, "onUserCancel");
            postGroupSwitchFailure(CANCELED);
        }

        @Override
        public void onSessionCreateFailed() {
            Log.d(logTag, "onSessionCreateFailed");
            postGroupSwitchFailure(SESSION_FAILED);
        }

        @Override
        public void onSessionClosed() {
            Log.d(logTag, "onSessionClosed");
            postGroupSwitchFailure(SESSION_FAILED);
        }

        @Override
        public void onComponentFail(int component, int errorCode) {
            Log.d(logTag, "onComponentFail c=" + component + ", code=" + errorCode);
            //组件错误
            postGroupSwitchFailure(COMPONENT_FAILED);
        }

        @Override
        public void onState(int state) {
            Log.d(logTag, "onState:" + state);
        }

        @Override
        public void inputRoomPassword(boolean loginWithUnRegister) {
            Log.d(logTag, "inputRoomPassword:" + loginWithUnRegister);
        }

        @Override
        public void didSwitchGroup() {
            Log.d(logTag, "didSwitchGroup");
        }

        @Override
        public void didCancelSwitch() {
            Log.d(logTag, "didCancelSwitch");
        }

        @Override
        public void didSwitchMain() {
            Log.d(logTag, "didSwitchMain");
        }

        @Override
        public void didSwitchMainSuccess() {
            Log.d(logTag, "didSwitchMainSuccess");
        }
    };

    /**
     * 将本地用户放入分组房间的用户列表
     *
     * @param room      分组房间信息
     * @param userState 本地用户在分组中的权限
     */
    private void putLocalUserInRoom(GroupRoomInfo room, byte userState) {
        ArrayList<GroupRoomUser> users = room.groupRoomUser;
        // A new list made here is stored on room when room.groupRoomUser is null.
        if (users == null) {
            users = new ArrayList<>();
            room.groupRoomUser = users;
        }
        BaseUser localUser = ((UserModel) getProxy().queryInterface(
                "USER_MODEL")).getLocalUser();
        // Matches by user id, so an entry for the local user left by a previous notification is
        // reused rather than duplicated.
        GroupRoomUser existedUser = null;
        for (GroupRoomUser groupUser : users) {
            if (localUser.getUserId() == groupUser.userID) {
                existedUser = groupUser;
                break;
            }
        }
        // Removing and re-adding moves the local user's entry to the end of the list; a matched
        // entry keeps its object and any fields not overwritten below.
        users.remove(existedUser);
        if (existedUser == null) {
            existedUser = new GroupRoomUser();
        }
        existedUser.userID = localUser.getUserId();
        existedUser.userRight = userState;
        // userRight takes the server-supplied userState, while state is always reset to 0.
        existedUser.state = 0;
        users.add(existedUser);
    }

    /**
     * 加入分组后按配置自动广播音视频或开启本地预览
     */
    private void autoBroadcastOnJoin(boolean isInitial) {
        IUserModel userModel = getUserModel();
        GlobalConfig config = GlobalConfig.getInstance();
        boolean hasCameraPermission = PermissionUtils.checkPermissions(getProxy().getContext(), "android.permission.CAMERA");
        boolean hasRecordPermission = PermissionUtils.checkPermissions(getProxy().getContext(), "android.permission.RECORD_AUDIO");
        // Audio starts only when the config asks for it, the local user is not already speaking
        // and RECORD_AUDIO is granted; the same switchAudioState call is used in doSwitchRoom to
        // stop speaking.
        if (config.isBroadcastAudioAtOnce() && !userModel.getLocalUser().isSpeechDone() && hasRecordPermission) {
            IAudioModel audioModel = getProxy().queryInterface(
                    "AUDIO_MODEL");
            int result = audioModel.switchAudioState(userModel.getLocalUser());
            Logger.debug(logTag, "加入分组自动广播音频：" + result);
        }
        IVideoModel videoModel = getVideoModel();
        // Video broadcast takes priority over local preview; preview is started only when
        // broadcast does not apply, isInitial is true and the CAMERA permission is granted.
        if (config.isBroadcastVideoAtOnce() && !userModel.getLocalUser().isVideoDone() && hasCameraPermission) {
            int result = videoModel.switchVideoState(userModel.getLocalUser());
            Logger.debug(logTag, "加入分组自动广播视频：" + result);
        } else if (config.isLocalVideoPreview() && isInitial && hasCameraPermission) {
            videoModel.startPreviewLocalVideo();
            Logger.debug(logTag, "加入分组开启本地预览");
        } else {
            Logger.debug(logTag, "加入分组既不开启本地预览，也不自动打开视频");
        }
    }

    /**
     * Listeners are called synchronously on the current thread in registration order.
     */
    private void notifySwitchGroupState(int state) {
        for (GroupMeetingListener listener : listeners) {
            listener.onSwitchGroupRoomState(state);
        }
    }

    /**
     * Suppresses every main-switch state, ENTER_ROOM included, once a close reason is stored;
     * handleMainSwitched then reports the closure through the meeting notifier instead.
     */
    private void notifySwitchMainState(int state) {
        if (isMainRoomClosed()) {
            return;
        }
        for (GroupMeetingListener listener : listeners) {
            listener.onSwitchMainRoomState(state);
        }
    }

    private void postGroupState(int state) {
        notifySwitchGroupState(state);
    }


    private void postMainState(int state) {
        notifySwitchMainState(state);
    }

    /**
     * Used for non-failure states too, e.g. ENTER_ROOM in switchGroupRoom; it only defers the
     * notification through postRunnable.
     */
    private void postGroupSwitchFailure(int state) {
        postRunnable(() -> postGroupState(state));
    }


    private void postMainSwitchFailure(int state) {
        postRunnable(() -> postMainState(state));
    }

    /**
     * 从房间的用户列表中移除本地用户
     */
    private void removeLocalUserFromRoom(GroupRoomInfo info) {
        if (info == null) {
            return;
        }
        ArrayList<GroupRoomUser> users = info.groupRoomUser;
        if (users == null) {
            return;
        }
        GroupRoomUser existedUser = null;
        for (GroupRoomUser groupRoomUser : users) {
            if (groupRoomUser.userID == getLocalUser().getUserId()) {
                existedUser = groupRoomUser;
                break;
            }
        }
        if (existedUser != null) {
            info.groupRoomUser.remove(existedUser);
        }
    }

    /**
     * 准备切换到小房间
     *
     * @param target 将要加入的小房间
     * @param from   当前所在的小房间，不为空时先切回大房间
     */
    private void doSwitchGroupRoom(GroupRoomInfo target, final GroupRoomInfo from) {
        // Direct path from the main room: remember the target, release group sharing, hand both
        // notifiers to the conf state, then start the group switch. mainSwitchNotify is passed
        // only here, since readySwitchMainRoom takes no notifier.
        if (from == null) {
            pendingGroupRoom = target;
            // 释放分组内的共享
            ShareModel shareModel = MeetingModule.getInstance().queryInterface(
                    "SHARE_MODEL");
            shareModel.releaseGroupMeeting();

            getConfState().readySwitchGroupRoom(target.roomId, mainSwitchNotify, groupSwitchNotify);
            getConfState().switchToGroup();
            getConfState().switchGroupConf();
        } else {
            // Leaving another group first: the target is queued and switchMainRoom(1) runs;
            // handleMainSwitched later sees joinGroupPending and starts the queued join.
            joinGroupPending = true;
            queuedGroupRoom = target;
            switchMainRoom(1);
        }
    }

    /**
     * Does nothing when the user is not in a group or a main switch is already running; otherwise
     * marks the switch, tells listeners the action unless the room is closed, releases the group
     * meeting and posts the conf-state steps.
     */
    private void doSwitchMainRoom(int action) {
        if (!userInGroupMeeting()) {
            Logger.warn(logTag, "switchMainRoom but not in group");
            return;
        }
        // Guards against a second switch to the main room while one is in progress; the flag is
        // cleared by the main notifier on action result, session failure, session close,
        // component failure or user cancel.
        if (switchingMainRoom) {
            Logger.warn(logTag, "switchMainRoom repeat!");
            return;
        }
        switchingMainRoom = true;
        // Recomputed on every switch, so only action 2 leaves quitMeetingPending true; e.g.
        // onCloseGroupRoom's action 3 sets it false.
        quitMeetingPending = 2 == action;
        if (!isMainRoomClosed()) {
            for (GroupMeetingListener listener : listeners) {
                listener.onUserEnterMainRoom(action);
            }
        }
        MeetingModule.getInstance().releaseGroupMeeting();
        postRunnable(() -> switchToMainRoomConf());
    }

    /**
     * Runs onReady at once when nothing is broadcast; otherwise it stops broadcasting and runs
     * onReady from whichever comes first, the matching user-state event or the 3-second timeout.
     */
    private void doSwitchRoom(final Runnable onReady) {
        final BaseUser localUser = getLocalUser();
        if (!localUser.isVideoDone() && !localUser.isSpeechDone()) {
            Logger.error(logTag, "doSwitchRoom av is not broadcast, switch room now");
            onReady.run();
            return;
        }
        // Captured before stopping, because the stop changes isVideoDone and the listener needs
        // the state from before the switch.
        final boolean hasVideo = localUser.isVideoDone();
        //切换房间前先停止本端音视频广播，收到状态变化回调后再切换；3秒内未收到回调则直接切换
        final UserModel userModel = getProxy().queryInterface("USER_MODEL");
        final UserModelListenerImpl impl = new UserModelListenerImpl(UserModelListenerImpl.AUDIO_STATE | UserModelListenerImpl.VIDEO_STATE,
                UserModelListenerImpl.ThreadMode.MAIN) {
            @Override
            public void onUserChanged(int eventId, BaseUser user) {
                if (!user.isLocalUser()) {
                    return;
                }
                // With video broadcast, only the VIDEO_STATE event counts; with audio alone, only
                // AUDIO_STATE. E.g. speaking with camera on: an audio event is ignored and the
                // video event runs onReady.
                boolean eventReceived = UserModelListenerImpl.VIDEO_STATE == eventId ? hasVideo : (UserModelListenerImpl.AUDIO_STATE
                        == eventId && !hasVideo);
                if (eventReceived) {
                    avReceived = true;
                    userModel.removeListener(this);
                    Logger.error(logTag, "doSwitchRoom->onUserChanged av, now switch room");
                    onReady.run();
                }
            }
        };
        userModel.addListener(impl);
        // Shared with onAvTimeout, which skips its fallback once this is true, so onReady is not
        // run a second time.
        avReceived = false;

        // -5 marks a stop that was not attempted; any nonzero value, this one included, is treated
        // as not started.
        int audioResult = -5;
        if (localUser.isSpeechDone()) {
            AudioModel audioModel = getProxy().queryInterface(
                    "AUDIO_MODEL");
            audioResult = audioModel.switchAudioState(localUser);
            Logger.info(logTag, "switch room stop broadcast audio, result=" + audioResult);
        }

        int videoResult = -5;
        if (hasVideo) {
            VideoModel videoModel = getProxy().queryInterface(
                    "VIDEO_MODEL");
            videoResult = videoModel.switchVideoState(localUser);

            Logger.info(logTag, "switch room stop broadcast video, result=" + videoResult);
        }

        // Proceeds immediately only when neither stop returned 0. E.g. audio-only user:
        // audioResult 0 and videoResult -5 go to the waiting branch.
        if (audioResult != 0 && videoResult != 0) {
            Logger.warn(logTag, "switch room, stop broadcast audio/video result failed.");
            userModel.removeListener(impl);
            onReady.run();
        } else {
            Logger.info(logTag, "switch room, wait stop broadcast audio/video result.");
            // The timeout is posted through the proxy after 3000 ms and falls back to switching
            // without the event.
            getProxy().postRunnableDelayed(() -> onAvTimeout(userModel, impl, onReady), 3000L);
        }
    }

    /**
     * 注销监听，并执行传入的Runnable方法
     */
    private void onAvTimeout(final UserModel userModel,
                             final UserModelListenerImpl listener, final Runnable runnable) {
        // A true flag means the listener already removed itself and ran the runnable.
        if (avReceived) {
            return;
        }
        userModel.removeListener(listener);
        Logger.warn(logTag, "can not receive msg from server, now switch!");
        runnable.run();
    }

    @Override
    public void init() {

    }

    /**
     * Clears the room cache and listeners; the pending and queued fields other than
     * pendingGroupRoom are left as they are.
     */
    @Override
    public void release() {
        pendingGroupRoom = null;
        mainRoom = null;
        groupRooms.clear();
        listeners.clear();
    }

    @Override
    public void onCreateGroupRoom(ArrayList<GroupRoomInfo> groupRoomInfoArrayList) {
        Logger.info(logTag, "onCreateGroupRoom:" + groupRoomInfoArrayList.size());
        // Null entries are skipped for the cache, but listeners receive the list exactly as given;
        // a repeated roomId overwrites the earlier entry.
        for (GroupRoomInfo info : groupRoomInfoArrayList) {
            if (info != null) {
                groupRooms.put(info.roomId, info);
            }
        }
        for (GroupMeetingListener listener : listeners) {
            listener.onCreateGroupRoom(groupRoomInfoArrayList);
        }
    }

    @Override
    public void onUpdateGroupRoomConfigInfo(ArrayList<GroupRoomInfo> groupRoomInfoArrayList) {
        Logger.info(logTag, "onUpdateGroupRoomConfigInfo:" + groupRoomInfoArrayList.size());
        for (GroupRoomInfo info : groupRoomInfoArrayList) {
            if (info != null) {
                groupRooms.put(info.roomId, info);
            }
        }
        for (GroupMeetingListener listener : listeners) {
            listener.onUpdateGroupRoomInfo(groupRoomInfoArrayList);
        }
    }

    @Override
    public void onGroupRoomUserInfoNotify(HashMap<Long, ArrayList<GroupRoomUser>> userHashMap) {
        Logger.info(logTag, "onGroupRoomUserInfoNotify:" + userHashMap.size());
        Set<Map.Entry<Long, ArrayList<GroupRoomUser>>> entrySet = userHashMap.entrySet();
        // Only rooms already in the cache take the new user list; null keys and unknown room ids
        // are ignored.
        for (Map.Entry<Long, ArrayList<GroupRoomUser>> entry : entrySet) {
            Long key = entry.getKey();
            if (key == null) {
                continue;
            }
            GroupRoomInfo roomInfo = groupRooms.get(key);
            if (roomInfo == null) {
                continue;
            }
            ArrayList<GroupRoomUser> value = entry.getValue();
            roomInfo.groupRoomUser = value;
        }
        for (GroupMeetingListener listener : listeners) {
            // Listeners get every cached room, not just the ones in this notification.
            listener.onUpdateGroupRoomInfo(CollectionUtils.mapToList(groupRooms));
        }
    }

    @Override
    public void onUpdateGroupRoomState(ArrayList<Long> idList, byte newState) {
        Logger.info(logTag, "onUpdateGroupRoomState: state=" + newState);
        // The new state is written to every cached room first, so a room removed for state 2 below
        // already carries that state.
        for (Long id : idList) {
            GroupRoomInfo groupRoomInfo = groupRooms.get(id);
            if (groupRoomInfo == null) {
                continue;
            }
            groupRoomInfo.state = newState;
        }
        // E.g. idList [7, 9] with newState 2 drops both rooms from the cache, so later lookups
        // such as getGroupRoomById(7) return null.
        if (newState == 2) {
            for (Long id : idList) {
                groupRooms.remove(id);
            }
        } else if (newState == 0) {
            //停用房间，清空用户列表
            for (Long id : idList) {
                GroupRoomInfo groupRoomInfo = groupRooms.get(id);
                if (groupRoomInfo == null) {
                    continue;
                }
                if (groupRoomInfo.groupRoomUser != null) {
                    groupRoomInfo.groupRoomUser.clear();
                }
            }
        }
        for (GroupMeetingListener listener : listeners) {
            listener.onUpdateGroupRoomInfo(CollectionUtils.mapToList(groupRooms));
        }
    }

    /**
     * Switches to the main room with action 3 only when one of the closed ids is the room the user
     * is in; several matches still cause a single switch.
     */
    @Override
    public void onCloseGroupRoom(long[] id) {
        Logger.info(logTag, "onCloseGroupRoom" + id);
        boolean requestClosed = false;
        for (long i : id) {
            if (mainRoom != null && i == mainRoom.roomId) {
                requestClosed = true;
            }
        }
        if (requestClosed) {
            switchMainRoom(3);
        }
    }

    @Override
    public void onUserGroupState(long userId, byte state) {
        Logger.info(logTag, "onUserGroupState userId=" + userId + ", state=" + state);
        // Only events for the local user trigger a refresh; the state value itself is only logged.
        if (getLocalUser().getUserId() != userId) {
            return;
        }
        refreshLocalUserState();
    }

    @Override
    public void onUserEnterGroupRoom(long userId, GroupRoomInfo roomInfo, byte userState) {
        Logger.info(logTag, "onUserEnterGroupRoom:" + roomInfo.theme + "(" + roomInfo.roomId + ")" + ", state=" + (int) roomInfo.state);

        //先从所有分组中移除本地用户
        Set<Map.Entry<Long, GroupRoomInfo>> infoSet = groupRooms.entrySet();
        for (Map.Entry<Long, GroupRoomInfo> entry : infoSet) {
            GroupRoomInfo value = entry.getValue();
            removeLocalUserFromRoom(value);
        }

        GroupRoomInfo cacheRoomInfo = groupRooms.get(roomInfo.roomId);
        if (cacheRoomInfo == null) {
            //未缓存的房间标记为启用
            roomInfo.state = 1;

            groupRooms.put(roomInfo.roomId, roomInfo);
        } else {
            // The cached instance is used, so listeners and later updates share the same object as
            // the cache.
            roomInfo = cacheRoomInfo;
        }
        // This only updates the cached user list and listeners; no conference switch is started
        // here.
        putLocalUserInRoom(roomInfo, userState);
        for (GroupMeetingListener listener : listeners) {
            listener.onUserEnterGroupRoom(roomInfo);
        }
    }

    @Override
    public void onSessionStateChanged(long srcParam, SessionState newState) {
        Logger.info(logTag, "onSessionStateChanged: sessionId=" + srcParam + ", state=" + newState);
        if (SessionState.CLOSED != newState) {
            return;
        }
        // A CLOSED session during a main switch is ignored; otherwise it triggers a main switch
        // with action 5.
        if (switchingMainRoom) {
            return;
        }
        switchMainRoom(5);
    }

    @Override
    public void onUserEnterMainRoom(long srcUserId) {
        // srcUserId is only logged; the local user is removed from every cached room whether or
        // not a switch follows.
        Log.i(logTag, "onUserEnterMainRoom srcUserId=" + srcUserId);
        Set<Map.Entry<Long, GroupRoomInfo>> set = groupRooms.entrySet();
        for (Map.Entry<Long, GroupRoomInfo> entry : set) {
            GroupRoomInfo value = entry.getValue();
            if (value != null) {
                removeLocalUserFromRoom(value);
            }
        }

        if (!userInGroupMeeting()) {
            return;
        }
        notifySwitchMainState(ENTER_ROOM);
        // Calls doSwitchMainRoom(4) directly after the broadcast stops, so ENTER_ROOM is notified
        // once here and not again by switchMainRoom.
        doSwitchRoom(() -> switchMainForKick());
    }

    @Override
    public void onUserKicked(long srcUserId) {
        //本地音视频广播中时先通知监听者
        BaseUser localUser = getLocalUser();
        // doSwitchMainRoom also notifies onUserEnterMainRoom(4) once the broadcast stops, so
        // listeners of a broadcasting user receive it both before and after the wait.
        if (localUser.isSpeechDone() || localUser.isVideoDone()) {
            for (GroupMeetingListener listener : listeners) {
                listener.onUserEnterMainRoom(4);
            }
        }
        switchMainRoom(4);
    }

    @Override
    public void onUserSupportFeatureNotify(String feature, long[] idArray) {
        Logger.info(logTag, "onUserSupportFeatureNotify:" + feature);
    }

    @Override
    public void onUpdateGroupRoomGlobalConfig(byte autoJoinGroupMeeting,
                                              byte enableJoinGroupMeeting, byte enableLeaveGroupMeeting) {
        Logger.info(logTag, "onUpdateGroupRoomGlobalConfig: autoJoin=" + autoJoinGroupMeeting + ", enableJoin="
                + enableJoinGroupMeeting + ", enableLeave=" + enableLeaveGroupMeeting);
        // Overwrites the values getGlobalConfig would otherwise load from the room info; listeners
        // get a copy, so changes to it do not reach this cache.
        globalConfig.put("autoJoinGroup", autoJoinGroupMeeting);
        globalConfig.put("enableSelectGroup", enableJoinGroupMeeting);
        globalConfig.put("enableLeaveMeeting", enableLeaveGroupMeeting);
        for (GroupMeetingListener listener : listeners) {
            listener.onGlobalConfigChanged(new HashMap<>(globalConfig));
        }
    }

    @Override
    public boolean userInGroupMeeting() {
        return mainRoom != null;
    }

    @Override
    public void addGroupMeetingListener(GroupMeetingListener listener) {
        // Duplicates are ignored, so a listener added twice is still notified once per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void removeGroupMeetingListener(GroupMeetingListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onMainRoomUserKicked(long id) {
        switchMainRoom(0);
    }

    @Override
    public void onGroupRoomClosed(int id) {
        switchMainRoom(3);
    }

    @Override
    public void onMainRoomCloseRoom(int id) {
        Logger.warn(logTag, "onMainRoomCloseRoom reason=" + id);
        // Stored before switching so the ENTER_ROOM sent by switchMainRoom and every later
        // main-switch state are already suppressed.
        mainRoomCloseReason = id;
        switchMainRoom(0);
    }

    @Override
    public List<GroupRoomInfo> getGroupRoomInfoList() {
        return CollectionUtils.mapToList(groupRooms);
    }


    @Override
    public GroupRoomInfo getGroupRoomById(long roomID) {
        return groupRooms.get(roomID);
    }

    /**
     * The mainRoom parameter shadows the field: it is the group being left and is passed on as
     * from; null sends the switch straight from the main room.
     */
    @Override
    public void switchGroupRoom(GroupRoomInfo info, GroupRoomInfo mainRoom) {
        StringBuilder msg = new StringBuilder("switchGroupRoom:");
        if (mainRoom != null) {
            msg.append(mainRoom.theme).append("(").append(mainRoom.roomId).append(")").append("->");
        }
        msg.append(info.theme).append("(").append(info.roomId).append(")");
        Logger.info(logTag, msg.toString());
        // ENTER_ROOM is posted before the broadcast is stopped, so listeners see it before any
        // switch work.
        postGroupSwitchFailure(ENTER_ROOM);
        doSwitchRoom(() -> switchGroupAfterMain(info, mainRoom));
    }

    private void switchToMainRoomConf() {
        // The three conf-state calls for the main room, run from a posted runnable after
        // doSwitchMainRoom has released the group meeting.
        getConfState().switchToMain();
        getConfState().readySwitchMainRoom();
        getConfState().switchMainConf();
    }

    /**
     * 以被踢出的方式切回主会场
     */
    private void switchMainForKick() {
        doSwitchMainRoom(4);
    }

    private void switchGroupAfterMain(GroupRoomInfo info, GroupRoomInfo mainRoom) {
        doSwitchGroupRoom(info, mainRoom);
    }

    private void switchMainRoomNow(int action) {
        doSwitchMainRoom(action);
    }

    @Override
    public void enterGroupRoom(GroupRoomInfo groupRoomInfo) {
        // An existing user list is cleared in place, so anyone holding that list sees it reduced
        // to the local user; a null list is replaced by a new one.
        ArrayList<GroupRoomUser> users = groupRoomInfo.groupRoomUser;
        if (users == null) {
            users = new ArrayList<>();
        }
        users.clear();
        UserModel userModel = getProxy().queryInterface(
                "USER_MODEL");
        GroupRoomUser localUser = new GroupRoomUser();
        localUser.state = 0;
        localUser.userID = userModel.getLocalUser().getUserId();
        // The local user is entered with right 0 and state 0 before the room id and list are
        // passed to the conf state.
        localUser.userRight = 0;
        users.add(localUser);
        groupRoomInfo.groupRoomUser = users;
        getConfState().enterGroupRoom(groupRoomInfo.roomId, groupRoomInfo.groupRoomUser);
    }

    @Override
    public void switchMainRoom(int action) {
        Log.i(this.getClass().getSimpleName(), "switchMainRoom action=" + action
                + " (0 return main；1 switch group；2 quit meeting；3 group closed；4 user kicked；5 session closed；)");
        // ENTER_ROOM goes out before broadcasting is stopped; the actual switch runs from
        // doSwitchRoom through doSwitchMainRoom.
        notifySwitchMainState(ENTER_ROOM);
        doSwitchRoom(() -> switchMainRoomNow(action));
    }

    @Override
    public Map<String, Byte> getGlobalConfig() {
        // Loaded from the room info only while the cache is empty; once
        // onUpdateGroupRoomGlobalConfig has run, those values are returned instead. The caller
        // always gets a copy.
        if (globalConfig.isEmpty()) {
            //初始化会议级别的配置
            MeetingModel meetingModel = getProxy().queryInterface("MEETING_MODEL");
            RoomInfo roomInfo = meetingModel.getRoomInfo();
            globalConfig.put("autoJoinGroup", roomInfo.autoJoinGroupMeeting);
            globalConfig.put("enableSelectGroup", roomInfo.enableJoinGroupMeeting);
            globalConfig.put("enableLeaveMeeting", roomInfo.enableLeaveGroupMeeting);
            Logger.info(logTag, "GroupMeeting global config: autoJoin=" + roomInfo.autoJoinGroupMeeting
                    + ", enableJoin=" + roomInfo.enableJoinGroupMeeting + ", enableLeave=" + roomInfo.enableLeaveGroupMeeting);
        }
        return new HashMap<>(globalConfig);
    }

    @Override
    public void cancelGroupSwitch() {
        // Does not touch pendingGroupRoom, queuedGroupRoom or joinGroupPending.
        getConfState().cancelGroupSwitch();
        MeetingModule.getInstance().triggerNotification();
    }

    private boolean isMainRoomClosed() {
        return mainRoomCloseReason != NO_MAIN_ROOM;
    }

    /**
     * Calls updateUser for VIDEO_STATE and then AUDIO_STATE on the local user, after logging the
     * current flags.
     */
    private void refreshLocalUserState() {
        IUserModelInner userModel = getUserModel();
        long localUserId = userModel.getLocalUser().getUserId();
        Log.i(logTag, "triggerNotification isAudioDone=" + userModel.getLocalUser().isSpeechDone());
        Log.i(logTag, "triggerNotification isVideoDone=" + userModel.getLocalUser().isVideoDone());
        userModel.updateUser(localUserId, UserModelListenerImpl.VIDEO_STATE);
        userModel.updateUser(localUserId, UserModelListenerImpl.AUDIO_STATE);
    }
}
