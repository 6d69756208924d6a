package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * What the engine reports about the room it is in.
 */
public interface MeetingRoomConfStateNotify {
    void onUserEnter(RoomUserInfo[] users);

    void onUserLeave(long userId);

    void onUserAudioState(long userId, byte state, long operatorId);

    void onUserVideoState(long userId, byte channelId, byte state, long operatorId);

    void onUserDataState(long userId, byte state);

    /** A user asks this user to open its mic; the answer goes back by userNotifyOpenAudioReq. */
    void onUserNotifyOpenAudio(long fromUserId, long toUserId, int cause, byte mixMode);

    /** A user asks this user to open its camera (cause 1: only to see it); answered by userNotifyOpenVideoReq. */
    void onUserNotifyOpenVideo(long fromUserId, long toUserId, int cause, byte channelId);

    /** A user's info (nickname) changed, answering userUpdateInfo. */
    void onUserUpdateInfo(RoomUserInfo userInfo);

    void onUserChatPermission(long userId, boolean enable);

    void onRoomEnableChat(boolean enable);

    void onChatMsg(ChatMsgInfo chatMsgInfo);

    /** The answer to recallChatMsg: 0 when the message was recalled. */
    void onRecallChatMsgRep(int errorCode, String msgId);

    /** Another user recalled a message of the room. */
    void onRecallChatMsgNotify(long operatorId, String msgId);

    void onWndState(long userId, RoomWndState wndState);

    void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex);

    void onUserKicked(long userId);

    void onRoomClosed(int reason);

    /** A user's screen (app) share: 0 stopped, 1 paused, 2 sharing. */
    void onUserVNCState(long userId, byte state);

    /** A user's media share with its stream ids: 0 stopped, 1 paused, 2 playing. */
    void onUserMediaShare(long userId, byte audioShareId, byte videoShareId, byte state);

    void onVoteStart(long userId, VoteInfo voteInfo);

    void onVoteStop(long userId, long voteId);

    void onVoteClose(long userId, long voteId);

    /** The vote with the counts of all answers, as its creator publishes it. */
    void onBroadcastVoteResult(long userId, VoteInfo voteInfo);

    /** A vote of the room's vote service (answered on its web page): 2 voting, 1 waiting, 0 ended, 3 all cleared. */
    void onNewVote(long voteId, long creatorId, String name, long state, long startupTime, long duration);

    /** The room's server (cloud) recording, answering writeServerRecordStatus: 2 recording, 0 stopped. */
    void onServerRecordStatus(long userId, int status);

    /** A quick roll call (sign-in) started by the user; signing in acknowledges it with the token. */
    void onStartQuickRollCall(long userId, String token, long duration);

    /** A subtitle put on the room (for this user), as writeMeetingChar sends it. */
    void onMeetingChar(int type, int align, long duration, String content, int rollTime, int textColor, int textSize);

    /** The session with the server: 1 reconnecting, 2 reconnected, 3 closed. */
    void onSessionState(int state, long sessionId);
}
