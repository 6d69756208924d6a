/*
 * Each callback looks up the models it needs by key through MeetingModule at call time, and
 * returns early when the first model it checks is missing. Reports that change a user go to the
 * user model first; the other models then get the entry it returns or read the state it has just
 * refreshed. Some reports are handled on the calling thread and others are posted with
 * MeetingModule.postRunnable. Which one a report uses is fixed per callback below, and models rely
 * on it.
 */
package com.ixrodor.meeting;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.entities.ServerRecordInfo;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.entities.VoteInfoNew;
import com.ixrodor.meeting.interfaces.internal.IAudioModelInner;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.interfaces.internal.IGroupMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IPhoneConfModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareDocManagerInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.interfaces.internal.IWaitingRoomModelInner;
import com.ixrodor.meeting.interfaces.internal.IWatermarkModelInner;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Receives what the engine reports about the room and hands it to the models of MeetingModule.
 * Reports that come when no meeting is set up are dropped. While the local user is in a breakout
 * room, the room's closing, a kick of the local user and the session's state are the breakout
 * room's; breakout reports reach the group model on the UI thread, as its own switch reports do.
 */
class MeetingRoomNotify implements MeetingRoomConfStateNotify {

    /**
     * Generic lookup: the result type is inferred from the variable it is assigned to, so a key
     * paired with the wrong interface fails only at run time, with a ClassCastException where it
     * is assigned.
     */
    private static <T extends ModelBase> T model(String key) {
        return MeetingModule.getInstance().queryInterface(key);
    }

    @Override
    public void onUserEnter(RoomUserInfo[] users) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        // Only the user model and the array are checked. Each entering user is added to the user
        // model first, and the entry addUser returns is what the video model gets.
        if (userModel == null || users == null) {
            return;
        }
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        for (RoomUserInfo user : users) {
            videoModel.addVideo(userModel.addUser(user));
        }
        // The notifier gets the engine's original array once every user is in both models.
        meetingModel.getMeetingModelNotifier().notifyUserEnter(users);
    }

    @Override
    public void onUserLeave(long userId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        // The video goes before the user. The leave notice is sent only when removeUser returns an
        // entry, so a leave for an unknown or already removed user is not announced.
        videoModel.removeVideo(userId);
        BaseUser user = userModel.removeUser(userId);
        if (user != null) {
            IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
            meetingModel.getMeetingModelNotifier().notifyUserLeave(user);
        }
    }

    /**
     * The user is read again from the engine first, so the models see the new state.
     */
    @Override
    public void onUserAudioState(long userId, byte state, long operatorId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        BaseUser user = userModel.getUser(userId);
        // The old state is read before updateUser refreshes the entry. An unknown user counts as
        // state 0, so a report of state 2 for such a user reaches the audio model as a change from
        // 0 to 2.
        byte oldState = user == null ? 0 : user.getRoomUserInfo().audioChannel.state;
        userModel.updateUser(userId, UserModelListenerImpl.AUDIO_STATE);
        IAudioModelInner audioModel = model(ModuleContext.AUDIO_MODEL);
        audioModel.onUserAudioStateChanged(userId, oldState, state);
    }

    @Override
    public void onUserVideoState(long userId, byte channelId, byte state, long operatorId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        userModel.updateUser(userId, UserModelListenerImpl.VIDEO_STATE);
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        // Every report refreshes the user entry, but only state 2 adds the channel's video and
        // only state 0 removes it; other states change no video.
        if (state == 2) {
            videoModel.addVideo(userId, channelId);
        } else if (state == 0) {
            videoModel.removeVideo(userId, channelId);
        }
    }

    @Override
    public void onUserNotifyOpenAudio(long fromUserId, long toUserId, int cause, byte mixMode) {
        IAudioModelInner audioModel = model(ModuleContext.AUDIO_MODEL);
        if (audioModel != null) {
            // The request is handled in a posted runnable, not on the thread that delivered the
            // report; the model and the arguments are captured now.
            MeetingModule.getInstance().postRunnable(() -> audioModel.onUserNotifyOpenAudio(fromUserId, toUserId, cause, mixMode));
        }
    }

    @Override
    public void onUserNotifyOpenVideo(long fromUserId, long toUserId, int cause, byte channelId) {
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        if (videoModel != null) {
            // Handled like the audio request above: posted, with the model captured at report
            // time.
            MeetingModule.getInstance().postRunnable(() -> videoModel.onUserNotifyOpenVideo(fromUserId, toUserId, cause, channelId));
        }
    }

    @Override
    public void onUserDataState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        userModel.updateUser(userId, UserModelListenerImpl.USER_RIGHT);
    }

    @Override
    public void onUserUpdateInfo(RoomUserInfo userInfo) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel != null) {
            // The user id is taken from the info object itself.
            userModel.updateUser(userInfo.dwUserID, UserModelListenerImpl.USER_INFO);
        }
    }

    @Override
    public void onUserChatPermission(long userId, boolean enable) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        userModel.updateUser(userId, UserModelListenerImpl.CHAT_STATE);
    }

    /**
     * The room's chat switch is kept in the current room info, which the chat checks read.
     */
    @Override
    public void onRoomEnableChat(boolean enable) {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            // The room info keeps the switch as a byte, 1 for on and 0 for off. It is written even
            // when no user model is there to be told.
            roomInfo.isEnableChat = (byte) (enable ? 1 : 0);
        }
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        // The room-wide switch reaches listeners as a change in the local user's chat state.
        userModel.updateUser(UserManager.getInstance().getLocalUserID(), UserModelListenerImpl.CHAT_STATE);
    }

    @Override
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel == null) {
            return;
        }
        chatModel.receiveChatMessageListener(chatMsgInfo);
    }

    @Override
    public void onRecallChatMsgRep(int errorCode, String msgId) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel != null) {
            chatModel.onRecallChatMsgRep(errorCode, msgId);
        }
    }

    @Override
    public void onRecallChatMsgNotify(long operatorId, String msgId) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel != null) {
            chatModel.onRecallChatMsgNotify(operatorId, msgId);
        }
    }

    @Override
    public void onWndState(long userId, RoomWndState wndState) {
        IMeetingLayoutModelInner layoutModel = model(ModuleContext.LAYOUT_MODEL);
        if (layoutModel == null) {
            return;
        }
        // The single window report is passed both as the current state and as a one-element array.
        layoutModel.updateLayoutType(wndState, new RoomWndState[]{wndState}, false, 1);
    }

    @Override
    public void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex) {
        // Passed to RolePermissionEngine directly, without a model lookup.
        RolePermissionEngine.getInstance().onOperateRightResult(result, userId, operate, requestType, rightIndex);
    }

    @Override
    public void onUserKicked(long userId) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        IGroupMeetingModelInner groupModel = model(ModuleContext.GROUP_MEETING_MODEL);
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        // A kick of the local user while in a breakout room is posted to the group model, and the
        // main notifier is skipped. A kick of anyone else, or any kick outside breakout, goes to
        // the notifier on this thread.
        if (groupModel.userInGroupMeeting() && userId == userModel.getLocalUser().getUserId()) {
            MeetingModule.getInstance().postRunnable(() -> groupModel.onUserKicked(userId));
            return;
        }
        meetingModel.getMeetingModelNotifier().notifyUserKicked(userId);
    }

    @Override
    public void onRoomClosed(int reason) {
        IAudioModelInner audioModel = model(ModuleContext.AUDIO_MODEL);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (audioModel == null) {
            return;
        }
        // The audio model hears of every closing, before the choice between the breakout and the
        // main room is made.
        audioModel.onRoomClose(reason);
        IGroupMeetingModelInner groupModel = model(ModuleContext.GROUP_MEETING_MODEL);
        if (groupModel.userInGroupMeeting()) {
            MeetingModule.getInstance().postRunnable(() -> groupModel.onGroupRoomClosed(reason));
            return;
        }
        meetingModel.getMeetingModelNotifier().notifyMeetingRoomClosed(reason);
    }

    @Override
    public void onUserVNCState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        // The value updateUser returns for the refreshed user is what the share model uses for the
        // screen-share state.
        shareModel.updateVncShareState(userModel.updateUser(userId, UserModelListenerImpl.VNC_STATE));
        IWatermarkModelInner watermarkModel = model(ModuleContext.WATERMARK_MODEL);
        watermarkModel.updateVncState(state != 0); // no watermark over the tiles while a screen is shared
    }

    @Override
    public void onUserMediaShare(long userId, byte audioShareId, byte videoShareId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        shareModel.updateMediaShareState(userModel.updateUser(userId, UserModelListenerImpl.MEDIA_SHARE_STATE));
    }

    @Override
    public void onVoteStart(long userId, VoteInfo voteInfo) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel == null) {
            return;
        }
        // The share model records the vote before the notifier is told, using the vote's own id;
        // the stop and close reports below follow the same order.
        shareModel.onVoteStarted(userId, voteInfo);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        meetingModel.getMeetingModelNotifier().notifyStartVote(voteInfo.getVoteId(), voteInfo);
    }

    @Override
    public void onVoteStop(long userId, long voteId) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel == null) {
            return;
        }
        shareModel.onVoteStopped(userId, voteId);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        meetingModel.getMeetingModelNotifier().notifyStopVote(userId, voteId);
    }

    @Override
    public void onVoteClose(long userId, long voteId) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel == null) {
            return;
        }
        shareModel.onVoteClosed(userId, voteId);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        meetingModel.getMeetingModelNotifier().notifyCloseVote(userId, voteId);
    }

    @Override
    public void onBroadcastVoteResult(long userId, VoteInfo voteInfo) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        meetingModel.getMeetingModelNotifier().notifyBrdVoteResult(userId, voteInfo);
    }

    @Override
    public void onNewVote(long voteId, long creatorId, String name, long state, long startupTime, long duration) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        meetingModel.onNewVote(new VoteInfoNew(voteId, creatorId, name, state, startupTime, duration));
    }

    @Override
    public void onServerRecordStatus(long userId, int status) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        // Only the user id and the status come from the engine; the other two fields of
        // ServerRecordInfo are set to 0.
        meetingModel.onServerRecordNotify(new ServerRecordInfo(userId, status, 0, 0));
    }

    @Override
    public void onStartQuickRollCall(long userId, String token, long duration) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        meetingModel.getMeetingModelNotifier().notifyStartQuickRollCall(userId, token, duration);
    }

    @Override
    public void onMeetingChar(int type, int align, long duration, String content, int rollTime, int textColor, int textSize) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        // The builder gathers the seven reported values, and the same subtitle object goes first
        // to the model and then to the notifier.
        MeetingRoomSubtitle subtitle = new MeetingRoomSubtitle.Builder().type(type).align(align).duration(duration)
                .content(content).rollTime(rollTime).setTextColor(textColor).setTextSize(textSize).build();
        meetingModel.onMeetingCharNotify(subtitle);
        meetingModel.getMeetingModelNotifier().notifyMeetingChar(subtitle);
    }

    @Override
    public void onSessionState(int state, long sessionId) {
        MeetingModule module = MeetingModule.getInstance();
        IGroupMeetingModelInner groupModel = model(ModuleContext.GROUP_MEETING_MODEL);
        IWaitingRoomModelInner waitingModel = model(ModuleContext.WAITING_ROOM_MODEL);
        // Checks run in order. In a breakout room every state goes, posted, to the group model.
        // Otherwise, in the waiting room, state 3 closes the waiting session on this thread.
        // Anything else goes, posted, to the connect-state listener if one is set, so state 3
        // outside the waiting room reaches the listener.
        if (groupModel != null && groupModel.userInGroupMeeting()) {
            module.postRunnable(() -> groupModel.onSessionStateChanged(sessionId, SessionState.setValue(state)));
            return;
        }
        if (waitingModel != null && waitingModel.isWaitingRoom() && state == 3) {
            waitingModel.onSessionClosed(sessionId);
            return;
        }
        // The listener is read into a local before posting, so a listener cleared in the meantime
        // still gets this report.
        IConnectStateListener listener = module.connectStateListener;
        if (listener != null) {
            module.postRunnable(() -> listener.onSessionStateChanged(SessionState.setValue(state), sessionId));
        }
    }

    @Override
    public void onWaterMarkState(long userId, boolean enable, int type) {
        IWatermarkModelInner watermarkModel = model(ModuleContext.WATERMARK_MODEL);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (watermarkModel == null) {
            return;
        }
        // The watermark model is updated before the notifier, so listeners that query it see the
        // new state.
        watermarkModel.updateWaterMarkState(enable, type);
        meetingModel.getMeetingModelNotifier().notifyMeetingWaterMarkAction(enable);
    }

    @Override
    public void onRoomVoiceMotivation(boolean enable) {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            // Kept as a byte like the chat switch; the room info is updated even when no meeting
            // model is there.
            roomInfo.isEnableVoiceMotivation = (byte) (enable ? 1 : 0);
        }
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel != null) {
            meetingModel.updateAudioEnergyState(enable);
        }
    }

    @Override
    public void onCloseMeetingChar() {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        // The model drops the subtitle before the notifier reports the closing.
        meetingModel.onMeetingCharClose();
        meetingModel.getMeetingModelNotifier().notifyMeetingCharClose();
    }

    @Override
    public void onVideoPollingState(VideoPollingState state) {
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (videoModel == null) {
            return;
        }
        // The polling state is stored in the video model before the notifier passes it on.
        videoModel.updateVideoPollingState(state);
        meetingModel.getMeetingModelNotifier().onVideoPollingStateNotify(state);
    }

    @Override
    public void onApplyManagerResult(long userId, int result) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel != null) {
            userModel.onApplyManagerResult(userId, result);
        }
    }

    @Override
    public void onUserManagerState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel != null) {
            userModel.updateUser(userId, UserModelListenerImpl.MANAGER_CHANGED_STATE);
        }
    }

    @Override
    public void onUserGroupState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        IGroupMeetingModelInner groupModel = model(ModuleContext.GROUP_MEETING_MODEL);
        if (userModel == null) {
            return;
        }
        // The user model is updated now and the group model later, in the posted runnable, so the
        // group model runs after the user model has already changed.
        userModel.onUserGroupState(userId, state);
        MeetingModule.getInstance().postRunnable(() -> groupModel.onUserGroupState(userId, state));
    }

    /**
     * Lookup used by the call reports; each of them checks the result for null before calling it.
     */
    private static IPhoneConfModelInner phoneConf() {
        return model(ModuleContext.PHONE_CONF_MODEL);
    }

    @Override
    public void onCallInvitation(CallUserInfo[] users) {
        if (phoneConf() != null) {
            phoneConf().handleCallInvitationMsg(users);
        }
    }

    @Override
    public void onCallList(CallUserInfo user) {
        if (phoneConf() != null) {
            phoneConf().handleCallListMsg(user);
        }
    }

    @Override
    public void onCallHangup(CallUserInfo user) {
        if (phoneConf() != null) {
            phoneConf().handleHangupMsg(user);
        }
    }

    @Override
    public void onCallState(CallUserInfo user) {
        if (phoneConf() != null) {
            phoneConf().handleStateMsg(user);
        }
    }

    private static IShareDocManagerInner docs() {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        // Null when the share model is missing or has no document manager; each file report checks
        // this before acting.
        return shareModel == null ? null : shareModel.getShareDocManager();
    }

    @Override
    public void onRoomFileListChanged() {
        if (docs() != null) {
            // A change to the whole list makes the manager sync it; the single-file reports below
            // pass on their own item, file id and result.
            docs().syncDocList();
        }
    }

    @Override
    public void onRoomFileAdd(WbFileListItem item) {
        if (docs() != null) {
            docs().add(item);
        }
    }

    @Override
    public void onRoomFileDel(String guidFile) {
        if (docs() != null) {
            docs().del(guidFile);
        }
    }

    @Override
    public void onRoomFileRename(String guidFile, String displayName, long result) {
        if (docs() != null) {
            docs().rename(guidFile, displayName, result);
        }
    }

    @Override
    public void onRoomFileMoveDir(String guidFile, String guidParent, long result) {
        if (docs() != null) {
            docs().moveDir(guidFile, guidParent, result);
        }
    }

    /** Runs a breakout report on the group model, on the UI thread. */
    private static void group(java.util.function.Consumer<IGroupMeetingModelInner> report) {
        // The group model is looked up now, on the reporting thread, and the report runs later in
        // the posted runnable. Without a group model the report is dropped.
        IGroupMeetingModelInner groupModel = model(ModuleContext.GROUP_MEETING_MODEL);
        if (groupModel != null) {
            MeetingModule.getInstance().postRunnable(() -> report.accept(groupModel));
        }
    }

    @Override
    public void onCreateGroupRoom(GroupRoomInfo[] rooms) {
        // The engine's array is copied into a new ArrayList inside the report, so the copy is made
        // when the posted runnable runs, not now.
        group(m -> m.onCreateGroupRoom(new ArrayList<>(Arrays.asList(rooms))));
    }

    @Override
    public void onCloseGroupRoom(long[] roomIds) {
        group(m -> m.onCloseGroupRoom(roomIds));
    }

    @Override
    public void onUpdateGroupRoomConfigInfo(GroupRoomInfo[] rooms) {
        group(m -> m.onUpdateGroupRoomConfigInfo(new ArrayList<>(Arrays.asList(rooms))));
    }

    @Override
    public void onUpdateGroupRoomState(long[] roomIds, byte state) {
        // The long[] is boxed into a list now, before posting, while the room arrays of the other
        // reports are copied only when their posted runnable runs.
        ArrayList<Long> ids = new ArrayList<>();
        for (long id : roomIds) {
            ids.add(id);
        }
        group(m -> m.onUpdateGroupRoomState(ids, state));
    }

    @Override
    public void onUpdateGroupRoomGlobalConfig(byte autoJoin, byte enableJoin, byte enableLeave) {
        group(m -> m.onUpdateGroupRoomGlobalConfig(autoJoin, enableJoin, enableLeave));
    }

    @Override
    public void onUserEnterMainRoom(long userId) {
        group(m -> m.onUserEnterMainRoom(userId));
    }

    @Override
    public void onUserEnterGroupRoom(long userId, GroupRoomInfo room, byte userRole) {
        group(m -> m.onUserEnterGroupRoom(userId, room, userRole));
    }

    @Override
    public void onGroupRoomUserInfo(HashMap<Long, ArrayList<GroupRoomUser>> users) {
        group(m -> m.onGroupRoomUserInfoNotify(users));
    }

    @Override
    public void onUserSupportFeature(String feature, long[] userIds) {
        group(m -> m.onUserSupportFeatureNotify(feature, userIds));
    }

    @Override
    public void onMainRoomClosed(int reason) {
        // The main room's closing goes only to the group model, never to the meeting notifier that
        // onRoomClosed uses.
        group(m -> m.onMainRoomCloseRoom(reason));
    }

    @Override
    public void onMainRoomUserKicked(long userId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        // Only a kick of the local user from the main room is passed on; kicks of other users are
        // dropped here.
        if (userModel != null && userId == userModel.getLocalUser().getUserId()) {
            group(m -> m.onMainRoomUserKicked(userId));
        }
    }

    @Override
    public void onMainRoomChatMsg(ChatMsgInfo chatMsgInfo) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel != null) {
            // Main-room chat reaches the chat model on this thread, not posted like the other
            // main-room reports.
            chatModel.onMainRoomChatMsg(chatMsgInfo);
        }
    }

    @Override
    public void onMainRoomRecallChatMsgRep(int errorCode, String msgId) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel != null) {
            chatModel.onMainRoomRecallChatMsgRep(errorCode, msgId);
        }
    }

    @Override
    public void onMainRoomRecallChatMsgNotify(long operatorId, String msgId) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        if (chatModel != null) {
            chatModel.onMainRoomRecallChatMsgNotify(operatorId, msgId);
        }
    }

    @Override
    public void onUserBackToWaitingRoom(long userId) {
        IWaitingRoomModelInner waitingModel = model(ModuleContext.WAITING_ROOM_MODEL);
        if (waitingModel != null) {
            // Waiting-room reports run on the reporting thread and are dropped when no
            // waiting-room model is set up.
            waitingModel.onUserBackToWaitingRoom(userId);
        }
    }

    @Override
    public void onMainRoomWaitingStateMsg(int state, long senderId) {
        IWaitingRoomModelInner waitingModel = model(ModuleContext.WAITING_ROOM_MODEL);
        if (waitingModel != null) {
            waitingModel.onMainRoomWaitingStateMsg(state, senderId);
        }
    }
}
