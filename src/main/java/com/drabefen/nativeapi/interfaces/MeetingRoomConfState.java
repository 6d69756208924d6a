/*
 * Native handle for the room session, with no shared instance, so the caller owns the object it
 * calls release on. initAction binds the notify for the current room together with one for
 * main-room reports, and bindMainRoomNotify binds a main-room notify separately. Write and request
 * methods send the local user's actions; every method here returns void, so answers arrive on the
 * notifies. Room switches are readied with readySwitchWaitingRoom or readySwitchGroupRoom, and
 * each call takes its own progress notifies.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import java.util.ArrayList;

/**
 * The room session in the engine: what the local user does in the room goes to the server from
 * here, and what the server reports comes back through the notify given to initAction.
 */
public class MeetingRoomConfState {
    /**
     * notify takes this room's reports; mainRoomNotify takes the main room's reports while the
     * local user is away in a group or waiting room.
     */
    public native void initAction(MeetingRoomConfStateNotify notify, MeetingRoomConfStateNotify mainRoomNotify);

    public native void bindMainRoomNotify(MeetingRoomConfStateNotify notify);

    public native void startMainMeetingRoom();

    public native void initComplete();

    public native void sendInvitationCodeCmd();

    public native void exitMainMeetingRoom();

    public native void release();

    public native void userAudioState(long userId, byte channelId, byte state);

    public native void userVideoState(long userId, byte channelId, byte state);

    public native void userDataState(long userId, byte state);

    public native void managerState(long userId, byte state);

    public native void userSpeakerState(long userId, byte state);

    public native void userVNCState(long userId, byte state);

    public native void userMediaShare(long userId, byte audioShareId, byte videoShareId, byte state);

    /**
     * The changed info comes back through onUserUpdateInfo.
     */
    public native void userUpdateInfo(RoomUserInfo userInfo);

    public native void userEnableChat(long userId, byte enable);

    public native void roomEnableChat(byte enable);

    public native void roomLock(byte lock);

    public native void roomEnableVoiceMotivation(boolean enable);

    public native void roomEnableScreenRecording(boolean enable);

    /**
     * The switch comes back as onWaterMarkState, along with the id of the user who switched it.
     */
    public native void waterMarkStat(boolean enable, int type);

    public native void muteAll();

    public native void setRolePermission(String[] roles, String[] enableAuthorities, String[] disableAuthorities);

    public native void chatMsg(long srcUserId, long dstUserId, String msg);

    /**
     * The outcome arrives as onRecallChatMsgRep; other users learn of the recall through
     * onRecallChatMsgNotify.
     */
    public native void recallChatMsg(long userId, long dstUserId, String msgId);

    public native void wndState(RoomWndState wndState, boolean broadcast);

    public native void tellWndState(long srcUserId, long dstUserId, RoomWndState wndState);

    public native void writeQueryOperateRight(byte operate, byte requestType, long userId, long rightIndex);

    /**
     * A failed request comes back through onApplyManagerResult.
     */
    public native void reqChairRight(byte operate, String password);

    public native void kickUser(long operatorId, long userId);

    public native void closeRoom(int closeType, String info);

    /**
     * Answered by onServerRecordStatus.
     */
    public native void writeServerRecordStatus(int status);

    /**
     * The subtitle reaches users through onMeetingChar; writeCloseMeetingChar takes it off again,
     * which is reported by onCloseMeetingChar.
     */
    public native void writeMeetingChar(long[] userList, int type, int interval, long finishTime, String content, long redPackInfoId, int displayTime, int status);

    public native void writeCloseMeetingChar();

    public native void ackQuickRollCall(long rollCallId, long userId, String ackInfo);

    public native void closeVote(long userId, long voteId);

    public native void voteResult(long srcUserId, long dstUserId, long voteId, boolean commit, VoteItemResult[] results);

    public native void writeUserPrivateTalkState(long userId, long dstUserId, byte state);

    public native void reqRemoteUserOpenAudio(long fromUserId, long toUserId, byte channelId, int reason);

    public native void reqRemoteUserOpenVideo(long fromUserId, long toUserId, byte channelId, int reason);

    /**
     * The reply to a request reported by onUserNotifyOpenAudio.
     */
    public native void userNotifyOpenAudioReq(long fromUserId, long dstUserId, byte mixMode, int audioReqState, int cause);

    /**
     * The reply to a request reported by onUserNotifyOpenVideo.
     */
    public native void userNotifyOpenVideoReq(long fromUserId, long toUserId, long mediaId, int state, int cause);

    public native void queryUserFeature(String feature, byte type);

    public native void callInvitation(CallUserInfo[] users, int mediaType);

    public native void hangUp(CallUserInfo[] users, int mediaType);

    public native void callList(long mediaType, long listBusType, int channelType);

    /**
     * Progress of this move goes to the notify passed here, not to the room notify bound by
     * initAction.
     */
    public native void readySwitchWaitingRoom(long roomId, ISwitchWaitingConfStateNotify notify);

    public native void enterWaitingRoom();

    public native void enterWaitingRoomSuccess();

    /**
     * Takes separate notifies for the main room and the group room roomId; cancelGroupSwitch
     * belongs to the same switch.
     */
    public native void readySwitchGroupRoom(long roomId, IswitchConfStateNotify mainNotify, IswitchConfStateNotify groupNotify);

    public native void readySwitchMainRoom();

    public native void switchToGroup();

    public native void switchToMain();

    public native void switchGroupConf();

    public native void switchMainConf();

    public native void switchGroupSuccess();

    public native void switchMainSuccess();

    public native void executeSwitchMain();

    public native void cancelGroupSwitch();

    public native void startGroupMeetingRoom();

    public native void enterGroupRoom(long roomId, ArrayList<GroupRoomUser> users);
}
