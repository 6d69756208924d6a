package com.ixrodor.meeting;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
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
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

/**
 * Receives what the engine reports about the room and hands it to the models of MeetingModule.
 * Reports that come when no meeting is set up are dropped.
 */
class MeetingRoomNotify implements MeetingRoomConfStateNotify {

    private static <T extends ModelBase> T model(String key) {
        return MeetingModule.getInstance().queryInterface(key);
    }

    @Override
    public void onUserEnter(RoomUserInfo[] users) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (userModel == null || users == null) {
            return;
        }
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        for (RoomUserInfo user : users) {
            videoModel.addVideo(userModel.addUser(user));
        }
        meetingModel.getMeetingModelNotifier().notifyUserEnter(users);
    }

    @Override
    public void onUserLeave(long userId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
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
            MeetingModule.getInstance().postRunnable(() -> audioModel.onUserNotifyOpenAudio(fromUserId, toUserId, cause, mixMode));
        }
    }

    @Override
    public void onUserNotifyOpenVideo(long fromUserId, long toUserId, int cause, byte channelId) {
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        if (videoModel != null) {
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
            roomInfo.isEnableChat = (byte) (enable ? 1 : 0);
        }
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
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
        layoutModel.updateLayoutType(wndState, new RoomWndState[]{wndState}, false, 1);
    }

    @Override
    public void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex) {
        RolePermissionEngine.getInstance().onOperateRightResult(result, userId, operate, requestType, rightIndex);
    }

    @Override
    public void onUserKicked(long userId) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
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
        audioModel.onRoomClose(reason);
        meetingModel.getMeetingModelNotifier().notifyMeetingRoomClosed(reason);
    }

    @Override
    public void onUserVNCState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        shareModel.updateVncShareState(userModel.updateUser(userId, UserModelListenerImpl.VNC_STATE));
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
        MeetingRoomSubtitle subtitle = new MeetingRoomSubtitle.Builder().type(type).align(align).duration(duration)
                .content(content).rollTime(rollTime).setTextColor(textColor).setTextSize(textSize).build();
        meetingModel.onMeetingCharNotify(subtitle);
        meetingModel.getMeetingModelNotifier().notifyMeetingChar(subtitle);
    }

    @Override
    public void onSessionState(int state, long sessionId) {
        MeetingModule module = MeetingModule.getInstance();
        IConnectStateListener listener = module.connectStateListener;
        if (listener != null) {
            module.postRunnable(() -> listener.onSessionStateChanged(SessionState.setValue(state), sessionId));
        }
    }
}
