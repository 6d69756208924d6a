package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the engine reports about the room it is in. The onMainRoom* reports come from the main room
 * while the local user is in a breakout (group) room or the waiting room.
 */
public interface MeetingRoomConfStateNotify {
    /**
     * One call may add several users; an empty array adds none.
     */
    void onUserEnter(RoomUserInfo[] users);

    /**
     * Only the id is given; the user's info is whatever onUserEnter delivered.
     */
    void onUserLeave(long userId);

    /**
     * operatorId is the user who made the change; it differs from userId when someone else's state
     * is changed.
     */
    void onUserAudioState(long userId, byte state, long operatorId);

    /**
     * channelId tells which video channel of the user changed.
     */
    void onUserVideoState(long userId, byte channelId, byte state, long operatorId);

    void onUserDataState(long userId, byte state);

    /** A user asks this user to open its mic; the answer goes back by userNotifyOpenAudioReq. */
    void onUserNotifyOpenAudio(long fromUserId, long toUserId, int cause, byte mixMode);

    /** A user asks this user to open its camera (cause 1: only to see it); answered by userNotifyOpenVideoReq. */
    void onUserNotifyOpenVideo(long fromUserId, long toUserId, int cause, byte channelId);

    /** A user's info (nickname) changed, answering userUpdateInfo. */
    void onUserUpdateInfo(RoomUserInfo userInfo);

    /**
     * A per-user chat switch, set by userEnableChat; onRoomEnableChat is the room-wide one.
     */
    void onUserChatPermission(long userId, boolean enable);

    void onRoomEnableChat(boolean enable);

    void onChatMsg(ChatMsgInfo chatMsgInfo);

    /** The answer to recallChatMsg: 0 when the message was recalled. */
    void onRecallChatMsgRep(int errorCode, String msgId);

    /** Another user recalled a message of the room. */
    void onRecallChatMsgNotify(long operatorId, String msgId);

    void onWndState(long userId, RoomWndState wndState);

    /**
     * The answer to writeQueryOperateRight, with its byte fields reported as long.
     */
    void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex);

    void onUserKicked(long userId);

    void onRoomClosed(int reason);

    /** A user's screen (app) share: 0 stopped, 1 paused, 2 sharing. */
    void onUserVNCState(long userId, byte state);

    /** A user's media share with its stream ids: 0 stopped, 1 paused, 2 playing. */
    void onUserMediaShare(long userId, byte audioShareId, byte videoShareId, byte state);

    void onVoteStart(long userId, VoteInfo voteInfo);

    /**
     * Stop and close carry only the vote id; the VoteInfo came with onVoteStart.
     */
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

    /** The room's watermark, switched by userId (waterMarkStat). */
    void onWaterMarkState(long userId, boolean enable, int type);

    /** The room's voice motivation (audio energy) switched on or off. */
    void onRoomVoiceMotivation(boolean enable);

    /** The room's subtitle was taken off (writeCloseMeetingChar). */
    void onCloseMeetingChar();

    /** A video polling position of the room: operate 1 shows currentUser there, 2 ends it. */
    void onVideoPollingState(VideoPollingState state);

    /** The answer to reqChairRight when it failed (8468 wrong password, 8471 refused). */
    void onApplyManagerResult(long userId, int result);

    /** A user's manager state: 2 manager, 0 not. */
    void onUserManagerState(long userId, byte state);

    /** A user's breakout state: 1 in a group room, 0 back in the main room. */
    void onUserGroupState(long userId, byte state);

    /** The room's phone conference: the invitation's callees, a callee's list entry, hang-up and state (800 no answer, 801 joined). */
    void onCallInvitation(CallUserInfo[] users);

    void onCallList(CallUserInfo user);

    void onCallHangup(CallUserInfo user);

    void onCallState(CallUserInfo user);

    /** The room's document store: its list changed, or one file was added, deleted, renamed or moved (result 0 done). */
    void onRoomFileListChanged();

    /**
     * An added item can be merged into an existing entry with WbFileListItem.copy.
     */
    void onRoomFileAdd(WbFileListItem item);

    /**
     * Only the guid is given; match it against guidFile of the listed items.
     */
    void onRoomFileDel(String guidFile);

    /**
     * The new displayName applies only when result is 0.
     */
    void onRoomFileRename(String guidFile, String displayName, long result);

    void onRoomFileMoveDir(String guidFile, String guidParent, long result);

    /** Breakout rooms of the room created, closed, changed, started (state 1), stopped (0) or removed (2), and their global switches. */
    void onCreateGroupRoom(GroupRoomInfo[] rooms);

    /**
     * Only ids are given; room details came with onCreateGroupRoom or onUpdateGroupRoomConfigInfo.
     */
    void onCloseGroupRoom(long[] roomIds);

    void onUpdateGroupRoomConfigInfo(GroupRoomInfo[] rooms);

    void onUpdateGroupRoomState(long[] roomIds, byte state);

    /**
     * Three byte flags that apply to all breakout rooms at once.
     */
    void onUpdateGroupRoomGlobalConfig(byte autoJoin, byte enableJoin, byte enableLeave);

    /** The local user is called back to the main room (by userId) or put in a group room with this role. */
    void onUserEnterMainRoom(long userId);

    /**
     * room carries the group room's info; userRole is passed as a byte.
     */
    void onUserEnterGroupRoom(long userId, GroupRoomInfo room, byte userRole);

    /** The users of each breakout room (room id -> users). */
    void onGroupRoomUserInfo(HashMap<Long, ArrayList<GroupRoomUser>> users);

    /**
     * The answer to queryUserFeature: the ids of users having the feature.
     */
    void onUserSupportFeature(String feature, long[] userIds);

    /** A user was sent back to the waiting room. */
    void onUserBackToWaitingRoom(long userId);

    /**
     * Same shapes as onChatMsg and the recall reports, but for the main room's chat.
     */
    void onMainRoomChatMsg(ChatMsgInfo chatMsgInfo);

    void onMainRoomRecallChatMsgRep(int errorCode, String msgId);

    void onMainRoomRecallChatMsgNotify(long operatorId, String msgId);

    /** The host's word to this waiting user: 0 come into the meeting, 1 go to the waiting room. */
    void onMainRoomWaitingStateMsg(int state, long senderId);

    /**
     * Unlike onRoomClosed, this is the main room closing while the local user is away from it.
     */
    void onMainRoomClosed(int reason);

    /**
     * userId is the user kicked from the main room.
     */
    void onMainRoomUserKicked(long userId);
}
