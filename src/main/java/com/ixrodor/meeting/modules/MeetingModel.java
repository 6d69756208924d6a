/*
 * Carries out meeting-wide commands and keeps the meeting-level state reported by the server. Most
 * command methods first check a RolePermissionEngine permission, or the local user's main-speaker
 * or manager flag; if that fails they return -2, otherwise they write to getConfState() and return
 * 0. Server callbacks store recording, subtitle and vote state, with recording kept separately for
 * the main room and the group meeting in MeetingModelData. triggerNotification replays the stored
 * state to listeners through the notifier. initRelatedModel must run before requestBroadcastRight,
 * setAllMuted or setAllDisableModifySelfUserInfo, which read userModel.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.entities.ServerRecordInfo;
import com.ixrodor.meeting.entities.VoteInfoNew;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议收发处理，比如会场危险操作命令，影响的是比较大的命令
 */
public class MeetingModel extends ModelBase implements IMeetingModelInner {

    private final static String TAG = "MeetingModel";

    private IUserModelInner userModel;
    /**
     * Holds votes that arrived in the VOTING state. onNewVote removes a vote on STOP and clears
     * the list on CLOSE, and every vote notification carries the list's size.
     */
    private List<VoteInfoNew> votes = new ArrayList<>();
    /**
     * The last subtitle received. It is null after onMeetingCharClose, and triggerNotification
     * replays it when present.
     */
    private MeetingRoomSubtitle subtitle;
    /**
     * Set when a vote starts during a group meeting. A later triggerNotification outside the group
     * meeting then replays the newest vote once and clears the flag.
     */
    private boolean votePending = false;

    /**
     * Recording state for the main room and for the group meeting. notifyCloudRecordState reads
     * mainData even during a group meeting.
     */
    private MeetingModelData mainData = new MeetingModelData();
    private MeetingModelData groupData = new MeetingModelData();

    private final CopyOnWriteArrayList<MeetingModelListener> listeners = new
            CopyOnWriteArrayList<>();
    /**
     * The notifier shares the listeners list, so add and remove calls here change who receives
     * notifications straight away.
     */
    private MeetingModelNotifier notifier = new MeetingModelNotifier(listeners);

    /**
     * The choice is made on each call, so callbacks write to whichever data set matches the
     * meeting mode at that moment.
     */
    private MeetingModelData currentData() {
        return isGroupMeeting() ? groupData : mainData;
    }

    @Override
    public void ackQuickRollCall(long rollCallId, long userId, String AckInfo) {
        getConfState().ackQuickRollCall(rollCallId, userId, AckInfo);
    }

    @Override
    public void addMeetingModelListener(MeetingModelListener listener) {
        // Null listeners are ignored, and the contains check keeps a listener from being
        // registered, and so notified, twice.
        if (listener == null) {
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void closeMeeting(int closeType, String info) {
        getConfState().closeRoom(closeType, info);
    }

    @Override
    public int closeMeetingSubtitles() {
        // Checks the permission with user id 0L, as enableChat, enableRoomChat, kickUser and
        // roomLock also do. cloudRecord, offScreen, waterMark and enableVoiceIncentive pass the
        // local user's id instead.
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES})) {
            return -2;
        }
        getConfState().writeCloseMeetingChar();
        return 0;
    }

    @Override
    public int cloudRecord(int status, long recordUserId) {
        // 服务器摄像头录制需要权限
        IUserModel userModel = MeetingModule.getInstance().queryInterface(
                "USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();

        boolean hasPermission = RolePermissionEngine.getInstance().
                hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.SERVER_RECORD});

        // The recordUserId argument is overwritten here with the local user's id.
        recordUserId = localUser.getUserId();

        // 若申请服务器录制、权限不够，通知UI权限不足
        if (status == 2 && !hasPermission) {
            // Listeners are told state 0 with user 0 before -2 is returned, so the UI can reset
            // its recording display.
            getMeetingModelNotifier().notifyCloudRecordStateChanged((byte) 0, 0);
            return -2;
        }

        // 写入服务器录制状态
        getConfState().writeServerRecordStatus(status);
        return 0;
    }

    @Override
    public int enableChat(long userId, boolean enable) {
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CONFIG_OTHERS_PUBLIC_CHAT})) {
            return -2;
        }

        getConfState().userEnableChat(userId, enable ? ((byte) 1) : ((byte) 0));
        return 0;
    }

    @Override
    public int enableMeetingSubtitles(boolean enable) {
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES})) {
            return -2;
        }
        return 0;
    }

    @Override
    public int enableRoomChat(boolean enable) {
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CHAT})) {
            return -2;
        }

        getConfState().roomEnableChat(enable ? ((byte) 1) : ((byte) 0));
        return 0;
    }

    @Override
    public int enableVoiceIncentive(boolean enable) {
        // 激励人数需要权限
        if (!RolePermissionEngine.getInstance().hasPermissions(
                ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser()
                        .getUserId(), new RolePermission[]{RolePermission.OPERATE_VOICE_MOTIVATION})) {
            return -2;
        }

        // Unlike the byte flags used elsewhere, this state call takes the boolean directly.
        getConfState().roomEnableVoiceMotivation(enable);
        return 0;
    }

    @Override
    public int enableVoiceTrack(boolean enable) {
        return -1;
    }

    @Override
    public void exitMeeting() {
        getConfState().exitMainMeetingRoom();
    }

    @Override
    public MeetingModelNotifier getMeetingModelNotifier() {
        return notifier;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo();
    }

    @Override
    public void init() {
        // At startup only a room state of 2 seeds mainData.serverRecord, using the room's record
        // user. recordActive stays false.
        RoomInfo info = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (info != null) {
            if (info.serverRecordState == 2) {
                // 同步服务器摄像头录制状态
                ServerRecordInfo serverRecordInfo = new ServerRecordInfo(
                        info.dwServerRecordUserID, info.serverRecordState, 0, 0);
                mainData.serverRecord = serverRecordInfo;
            }
        }
    }

    @Override
    public void initRelatedModel() {
        userModel = getProxy().queryInterface("USER_MODEL");
    }

    /**
     * Matching is a plain substring test. For example, with supported features "abc,def", asking
     * for "bc" also returns true.
     */
    @Override
    public boolean isServerSupportFeature(String feature) {
        if (TextUtils.isEmpty(feature)) {
            return false;
        }

        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo == null) {
            return false;
        }

        // 服务传递过来的服务支持的功能
        String supportFeature = roomInfo.svrSupportFeatures;
        if (TextUtils.isEmpty(supportFeature)) {
            return false;
        }

        return supportFeature.contains(feature);
    }

    @Override
    public int kickUser(long userId) {
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.KICK_USER})) {
            return -2;
        }

        IUserModel userModel = MeetingModule.getInstance().queryInterface(
                "USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        // The local user is sent as the operator of the kick, together with the target userId.
        getConfState().kickUser(localUser.getUserId(), userId);
        return 0;
    }

    @Override
    public int offScreen(boolean enable, long userId) {
        // 录屏需要权限
        IUserModel userModel = MeetingModule.getInstance().queryInterface(
                "USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_SCREEN_SHOT})) {
            return -2;
        }

        getConfState().roomEnableScreenRecording(enable);
        return 0;
    }

    @Override
    public void onMainRoomServerRecordNotify(ServerRecordInfo info) {
        // Only status 2 keeps the info and sets recordActive. Any other status clears both. Unlike
        // onServerRecordNotify, this path sends no UI notification.
        if (2L == info.getStatus()) {
            mainData.serverRecord = info;
            mainData.recordActive = true;
        } else {
            mainData.serverRecord = null;
            mainData.recordActive = false;
        }
    }

    @Override
    public synchronized void onMainSpeakerChanged(BaseUser currentUser) {
        if (currentUser == null) {
            return;
        }
        notifier.notifyMainSpeakerChanged(currentUser);
    }

    @Override
    public void onMeetingCharClose() {
        this.subtitle = null;
    }

    @Override
    public void onMeetingCharNotify(MeetingRoomSubtitle subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void onNewVote(VoteInfoNew voteInfo) {
        // A notification goes out for every state, including WAIT_START and unknown states, but
        // only outside group meetings. Its count is the list size after this vote's change is
        // applied.
        long status = voteInfo.getState();
        if (VoteInfoNew.STOP == status) {
            // 移除投票
            votes.remove(voteInfo);
        } else if (VoteInfoNew.WAIT_START == status) {
            Logger.debug(TAG, "waiting vote");
        } else if (VoteInfoNew.VOTING == status) {
            // 添加投票
            votes.add(voteInfo);
            // 标记分组会议的投票窗口的打开
            if (isGroupMeeting()) {
                // A VOTING vote that arrives in the main meeting clears any pending replay,
                // because it is notified right away below.
                votePending = true;
            } else {
                votePending = false;
            }
        } else if (VoteInfoNew.CLOSE == status) {
            // 清空投票
            votes.clear();
        } else {
            Logger.debug(TAG, "waiting vote");
        }

        if (!isGroupMeeting()) {
            getMeetingModelNotifier().notifyVoteChanged(
                    voteInfo.getId(), voteInfo.getCreatorId(),
                    voteInfo.getName(), voteInfo.getState(),
                    voteInfo.getStartupTime(),
                    voteInfo.getDuration(),
                    votes.size());
        }
    }

    @Override
    public void onServerRecordNotify(ServerRecordInfo serverRecordInfo) {
        // The record is stored in the data set for the current mode. In the main meeting a status
        // of 2 also resets mainData.recordActive to false.
        MeetingModelData data = currentData();

        long status = serverRecordInfo.getStatus();
        if (2L == status) {
            data.serverRecord = serverRecordInfo;
            if (!isGroupMeeting()) {
                // 主会场录制收到此通知，重置 recordActive
                mainData.recordActive = false;
            }
        } else {
            // 服务器摄像头停止录制
            data.serverRecord = null;
        }

        // 服务器摄像头录制变更，通知UI
        getMeetingModelNotifier().notifyCloudRecordStateChanged((byte) status,
                serverRecordInfo.getSrcUserId());
    }

    @Override
    public void release() {
        // Only the listeners are dropped. Recording, vote and subtitle state stay as they are.
        listeners.clear();
    }

    @Override
    public void releaseGroupMeeting() {
        groupData.serverRecord = null;
        groupData.recordActive = false;
    }

    @Override
    public void releaseMeeting() {
        // The group data is cleared first, then the main data, so one call resets both rooms.
        releaseGroupMeeting();

        mainData.serverRecord = null;
        mainData.recordActive = false;
    }

    @Override
    public void removeMeetingModelListener(MeetingModelListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    @Override
    public void requestBroadcastRight() {
        // A user who is already a broadcaster returns without sending any command.
        BaseUser localUser = userModel.getLocalUser();
        if (localUser.isBroadcaster()) {
            // 当前可以广播，已经赋予了广播权限，无需申请
            return;
        }
        // The callback is sent with operate 4. On a zero result with operate 4 and requestType 1,
        // it re-sends itself with operate 1. When the operate 1 result comes back, it marks the
        // user as a broadcaster and, for the local user, broadcasts the layout. A non-zero result
        // ends the chain.
        RolePermissionEngine.RightCommand callback = new RolePermissionEngine.RightCommand() {
            @Override
            public void onResult(int result, long userId, long operate, long requestType, long rightIndex) {
                if (result != 0) {
                    return;
                }
                if (operate == 4L && requestType == 1L) {
                    setOperate(((byte) 1));
                    setRequestType(((byte) 1));
                    RolePermissionEngine permissionEngine = RolePermissionEngine.getInstance();
                    permissionEngine.sendCmd(this);
                } else if (operate == 1L && requestType == 1L) {
                    BaseUser user = userModel.getUser(userId);
                    if (user == null) {
                        return;
                    }
                    user.setBroadcaster(true);

                    if (user.isLocalUser()) {
                        // 开启广播，上报广播布局
                        ILayoutModel layoutModel = getProxy().queryInterface("LAYOUT_MODEL");
                        layoutModel.broadcastLayout();
                    }
                }
            }
        };
        // 申请广播权限
        callback.setOperate(((byte) 4));
        callback.setRequestType(((byte) 1));
        callback.setRightIndex(0);
        callback.setUserId(localUser.getUserId());
        RolePermissionEngine permissionEngine = RolePermissionEngine.getInstance();
        permissionEngine.sendCmd(callback);
    }

    @Override
    public int roomLock(boolean lock) {
        // 需要权限
        if (!RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.LOCK_MEETING})) {
            return -2;
        }

        getConfState().roomLock(lock ? ((byte) 1) : ((byte) 0));
        return 0;
    }

    @Override
    public int setAllDisableModifySelfUserInfo(boolean disabled) {
        BaseUser localUser = userModel.getLocalUser();
        if (localUser == null) {
            // A missing local user is reported as -2, the same code as a missing right.
            return -2;
        }

        // 非主讲、非管理员，没有权限
        if (!localUser.isMainSpeakerDone() && !localUser.isManager()) {
            return -2;
        }

        if (disabled) {
            // 闭所有互动者的用户信息,非主讲人、管理员
            String[] disableMembers = new String[]{"mentee", "audit"};
            String[] enableAuthorities = new String[0];
            String[] disableAuthorities = new String[]{"DisableModifySelfUserInfo"};
            getConfState().setRolePermission(disableMembers, enableAuthorities, disableAuthorities);
        } else {
            // 开所有互动者的个人信息,非主讲人、管理员
            String[] disableMembers = new String[]{"mentee", "audit"};
            String[] enableAuthorities = new String[]{"DisableModifySelfUserInfo"};
            String[] disableAuthorities = new String[0];
            getConfState().setRolePermission(disableMembers, enableAuthorities, disableAuthorities);
        }
        return 0;
    }

    @Override
    public int setAllMuted(boolean mute) {
        BaseUser localUser = userModel.getLocalUser();
        if (localUser == null) {
            return -2;
        }

        // 非主讲、非管理员，没有权限
        if (!localUser.isMainSpeakerDone() && !localUser.isManager()) {
            return -2;
        }

        // 闭音互动者、非主讲
        if (mute) {
            // 闭所有互动者的音频,非主讲人、管理员
            getConfState().muteAll();
            String[] disableMembers = new String[]{"mentee", "audit"};
            String[] enableAuthorities = new String[0];
            String[] disableAuthorities = new String[]{"BroadcastOwnAudio"};
            getConfState().setRolePermission(disableMembers, enableAuthorities, disableAuthorities);
        } else {
            // 开所有互动者的音频,非主讲人、管理员
            String[] disableMembers = new String[]{"mentee", "audit"};
            String[] enableAuthorities = new String[]{"BroadcastOwnAudio"};
            String[] disableAuthorities = new String[0];
            getConfState().setRolePermission(disableMembers, enableAuthorities, disableAuthorities);
        }
        return 0;
    }

    @Override
    public void startOrStopVoiceStimulation(boolean start) {
    }

    /**
     * 补发录制、字幕和投票状态的通知
     */
    @Override
    public void triggerNotification() {
        // Recording state is always replayed. In a group meeting only a subtitle close is sent,
        // and only if a subtitle is stored. In the main meeting the subtitle is replayed and, when
        // votePending is set, the newest vote, which is the last element of votes.
        notifyCloudRecordState();

        if (isGroupMeeting()) {
            // 分组会议中关闭字幕
            if (subtitle != null) {
                getMeetingModelNotifier().notifyMeetingCharClose();
            }
        } else {
            // 通知会议字幕
            if (subtitle != null) {
                getMeetingModelNotifier().notifyMeetingChar(subtitle);
            }


            if (!votes.isEmpty()) {
                if (votePending) {
                    votePending = false;
                    VoteInfoNew voteInfo = votes.get(votes.size() - 1);
                    getMeetingModelNotifier().notifyVoteChanged(voteInfo.getId(),
                            voteInfo.getCreatorId(), voteInfo.getName(),
                            voteInfo.getState(), voteInfo.getStartupTime(),
                            voteInfo.getDuration(), votes.size());
                }

            }
        }
    }

    private void notifyCloudRecordState() {
        // 入会后若已有录制，通知UI更新
        if (isGroupMeeting()) {
            ServerRecordInfo serverRecord = mainData.serverRecord;
            if (serverRecord == null) {
                return;
            }

            RoomInfo currentRoomInfo = ConfDataContainer.getInstance()
                    .getCurrentRoomInfo();
            if (currentRoomInfo != null
                    && currentRoomInfo.serverRecordState == 2) {
                getMeetingModelNotifier().notifyCloudRecordStateChanged(
                        (byte) 2, currentRoomInfo.dwServerRecordUserID);
                return;
            }

            getMeetingModelNotifier().notifyCloudRecordStateChanged(
                    (byte) 3, serverRecord.getSrcUserId());
        } else {
            ServerRecordInfo serverRecord = mainData.serverRecord;
            // In the main room a stored status 2 is sent as is. Anything else, including no stored
            // record, sends 3 with user 0.
            if (serverRecord != null
                    && serverRecord.getStatus() == 2L) {
                getMeetingModelNotifier().notifyCloudRecordStateChanged((byte) serverRecord.getStatus(), serverRecord
                        .getSrcUserId());
                return;
            }
            getMeetingModelNotifier().notifyCloudRecordStateChanged(
                    (byte) 3, 0L);
        }
    }

    @Override
    public void updateAudioEnergyState(boolean enable) {
        notifier.notifyVoiceIncentiveStateChanged(enable);
    }

    @Override
    public int waterMark(boolean enable, long userId) {
        // 水印需要权限
        IUserModel userModel = MeetingModule.getInstance().queryInterface(
                "USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_WATER_MARK})) {
            return -2;
        }

        // The userId argument is not read. The fixed second argument 1 is always passed with the
        // flag.
        getConfState().waterMarkStat(enable, 1);
        return 0;
    }

    @Override
    public void writeMeetingSubtitles(MeetingRoomSubtitle subtitle) {
        // The subtitle must not be null. Unlike closeMeetingSubtitles, this method checks no
        // permission.
        getConfState().writeMeetingChar(subtitle.getUserList(), subtitle.getType(),
                subtitle.getAlign(), subtitle.getDuration(), subtitle.getContent(),
                subtitle.getRollTime(), subtitle.getTextColor(), subtitle.getTextSize());
    }

    /**
     * serverRecord is non-null only while the server reports status 2. recordActive is set true
     * only in onMainRoomServerRecordNotify.
     */
    private static class MeetingModelData {
        private ServerRecordInfo serverRecord; // 存储服务端录制
        private boolean recordActive = false;
    }
}
