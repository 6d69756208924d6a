package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;
import com.drabefen.nativeapi.interfaces.IswitchConfStateNotify;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native room session behind MeetingRoomConfState: what the local user does
 * goes to MeetingServer, which checks the rights and answers through the notify given to
 * initAction.
 */
@Implements(MeetingRoomConfState.class)
public class ShadowMeetingRoomConfState {

    private static MeetingServer server() {
        return MeetingServer.get();
    }

    @Implementation
    protected void initAction(MeetingRoomConfStateNotify notify, MeetingRoomConfStateNotify mainRoomNotify) {
        server().roomNotify = notify;
        server().mainRoomNotify = mainRoomNotify;
    }

    @Implementation
    protected void bindMainRoomNotify(MeetingRoomConfStateNotify notify) {
        server().mainRoomNotify = notify;
    }

    @Implementation
    protected void startMainMeetingRoom() {
        server().startRoom();
    }

    @Implementation
    protected void exitMainMeetingRoom() {
        server().leaveRoom();
    }

    @Implementation
    protected void release() {
        server().roomNotify = null;
        server().mainRoomNotify = null;
    }

    @Implementation
    protected void userAudioState(long userId, byte channelId, byte state) {
        MeetingServer s = server();
        s.audioState(s.currentRoom, s.localMember, userId, state);
    }

    /** The local user's answer to a request to open its mic: 0 agrees, and the mic is opened. */
    @Implementation
    protected void userNotifyOpenAudioReq(long fromUserId, long dstUserId, byte mixMode, int audioReqState, int cause) {
        MeetingServer s = server();
        if (audioReqState == 0) {
            s.audioState(s.currentRoom, s.localMember, fromUserId, (byte) 2);
        }
    }

    /** The local user's answer to a request to open (or to see, cause 1) its camera: 0 agrees, and the camera is opened. */
    @Implementation
    protected void userNotifyOpenVideoReq(long fromUserId, long toUserId, long mediaId, int state, int cause) {
        if (state == 0) {
            server().videoState(fromUserId, (byte) mediaId, (byte) 2);
        }
    }

    /** A user's new nickname: the user's own, or another's with MODIFY_USER_INFO. */
    @Implementation
    protected void userUpdateInfo(RoomUserInfo userInfo) {
        MeetingServer s = server();
        MeetingServer.Member m = s.currentRoom == null ? null : s.currentRoom.members.get(userInfo.dwUserID);
        if (m == null || m != s.localMember && !s.hasPermission(s.localMember, RolePermission.MODIFY_USER_INFO)) {
            return;
        }
        m.info.strNickName = userInfo.strNickName;
        s.post(n -> n.onUserUpdateInfo(m.info));
    }

    /** The user's speaker mute state (1 muted). */
    @Implementation
    protected void userSpeakerState(long userId, byte state) {
        RoomUserInfo info = server().user(userId);
        if (info != null) {
            info.speakerState = state;
        }
    }

    @Implementation
    protected void userVideoState(long userId, byte channelId, byte state) {
        server().videoState(userId, channelId, state);
    }

    @Implementation
    protected void userDataState(long userId, byte state) {
        server().dataState(userId, state);
    }

    /**
     * Switching another user's chat needs CONFIG_OTHERS_PUBLIC_CHAT.
     */
    @Implementation
    protected void userEnableChat(long userId, byte enable) {
        MeetingServer s = server();
        if (s.currentRoom == null || !s.hasPermission(s.localMember, RolePermission.CONFIG_OTHERS_PUBLIC_CHAT)) {
            return;
        }
        MeetingServer.Member member = s.currentRoom.members.get(userId);
        if (member == null) {
            return;
        }
        member.info.isEnableChat = enable;
        MeetingServer.chatRights(s.currentRoom, member);
        s.post(n -> n.onUserChatPermission(userId, enable == 1));
    }

    /**
     * Only the chair switches the room's chat.
     */
    @Implementation
    protected void roomEnableChat(byte enable) {
        MeetingServer s = server();
        if (s.currentRoom == null || s.localMember == null || !MeetingServer.CHAIR_ROLE.equals(s.localMember.role)) {
            return;
        }
        s.currentRoom.info.isEnableChat = enable;
        for (MeetingServer.Member member : s.currentRoom.members.values()) {
            MeetingServer.chatRights(s.currentRoom, member);
        }
        s.post(n -> n.onRoomEnableChat(enable == 1));
    }

    @Implementation
    protected void roomLock(byte lock) {
        MeetingServer s = server();
        if (s.currentRoom != null && s.hasPermission(s.localMember, RolePermission.LOCK_MEETING)) {
            s.currentRoom.locked = lock == 1;
        }
    }

    /**
     * Each named role gets the enabled permissions and loses the disabled ones (named as the
     * engine names them: "BroadcastOwnAudio" is BROADCAST_OWN_AUDIO).
     */
    @Implementation
    protected void setRolePermission(String[] roles, String[] enableAuthorities, String[] disableAuthorities) {
        MeetingServer s = server();
        if (s.currentRoom == null || s.localMember == null || !MeetingServer.CHAIR_ROLE.equals(s.localMember.role)) {
            return;
        }
        for (String role : roles) {
            Set<RolePermission> set = s.currentRoom.roles.get(role);
            if (set == null) {
                set = EnumSet.noneOf(RolePermission.class);
                s.currentRoom.roles.put(role, set);
            }
            for (String name : enableAuthorities) {
                set.add(permission(name));
            }
            for (String name : disableAuthorities) {
                set.remove(permission(name));
            }
        }
    }

    private static RolePermission permission(String name) {
        return RolePermission.valueOf(name.replaceAll("(?<=.)(?=[A-Z])", "_").toUpperCase());
    }

    @Implementation
    protected void chatMsg(long srcUserId, long dstUserId, String msg) {
        MeetingServer s = server();
        if (s.currentRoom == null) {
            return;
        }
        s.chat(s.currentRoom, s.currentRoom.members.get(srcUserId), dstUserId, msg);
    }

    /** The local user recalls a message (userId: its sender). */
    @Implementation
    protected void recallChatMsg(long userId, long dstUserId, String msgId) {
        MeetingServer s = server();
        if (s.currentRoom != null && s.localMember != null) {
            s.recallChat(s.currentRoom, s.localMember, msgId);
        }
    }

    @Implementation
    protected void wndState(RoomWndState wndState, boolean broadcast) {
        MeetingServer s = server();
        if (s.currentRoom != null && broadcast) {
            s.currentRoom.wndState = wndState;
        }
    }

    @Implementation
    protected void writeQueryOperateRight(byte operate, byte requestType, long userId, long rightIndex) {
        server().operateRight(operate, requestType, userId, rightIndex);
    }

    @Implementation
    protected void kickUser(long operatorId, long userId) {
        server().kick(operatorId, userId);
    }

    @Implementation
    protected void closeRoom(int closeType, String info) {
        server().closeRoom(closeType);
    }

    @Implementation
    protected void userVNCState(long userId, byte state) {
        MeetingServer s = server();
        s.vncState(s.currentRoom, s.localMember, userId, state);
    }

    @Implementation
    protected void userMediaShare(long userId, byte audioShareId, byte videoShareId, byte state) {
        MeetingServer s = server();
        s.mediaShare(s.currentRoom, s.localMember, userId, audioShareId, videoShareId, state);
    }

    /**
     * The callers pass true to give up (ShareModel.sendVotingResults, VotePresenter's abstain).
     */
    @Implementation
    protected void voteResult(long srcUserId, long dstUserId, long voteId, boolean commit, VoteItemResult[] results) {
        server().voteResult(srcUserId, voteId, commit, results);
    }

    @Implementation
    protected void closeVote(long userId, long voteId) {
        server().closeVote(voteId);
    }

    /** Recording (2 start, 0 stop) in a room that allows it, for a user with SERVER_RECORD. */
    @Implementation
    protected void writeServerRecordStatus(int status) {
        MeetingServer s = server();
        if (s.currentRoom == null || s.currentRoom.info.isEnableServerRecord == 0 || !s.hasPermission(s.localMember, RolePermission.SERVER_RECORD)) {
            return;
        }
        long userId = s.localMember.account.userId;
        s.currentRoom.info.serverRecordState = (byte) status;
        s.currentRoom.info.dwServerRecordUserID = status == 2 ? userId : 0;
        s.post(n -> n.onServerRecordStatus(userId, status));
    }

    /** The room's watermark, switched by a user with CONFIG_WATER_MARK. */
    @Implementation
    protected void waterMarkStat(boolean enable, int type) {
        MeetingServer s = server();
        s.waterMark(s.currentRoom, s.localMember, enable, type);
    }

    /** The local user signs in to the roll call whose token it got. */
    @Implementation
    protected void ackQuickRollCall(long rollCallId, long userId, String ackInfo) {
        MeetingServer s = server();
        List<Long> signedIn = s.currentRoom == null ? null : s.currentRoom.rollCalls.get(ackInfo);
        if (signedIn != null) {
            signedIn.add(userId);
        }
    }

    /** The local user applies for manager (operate 1) with the room's manager password. */
    @Implementation
    protected void reqChairRight(byte operate, String password) {
        server().applyManager(operate, password);
    }

    /** The local user gives up manager (state 0). */
    @Implementation
    protected void managerState(long userId, byte state) {
        MeetingServer s = server();
        if (s.localMember != null && userId == s.localMember.account.userId && state == 0) {
            s.managerState(userId, state);
        }
    }

    // the waiting room

    @Implementation
    protected void readySwitchWaitingRoom(long roomId, ISwitchWaitingConfStateNotify notify) {
        server().waitingNotify = notify;
        server().waitingSwitch = true;
    }

    @Implementation
    protected void enterWaitingRoom() {
        server().enterWaitingRoom();
    }

    @Implementation
    protected void enterWaitingRoomSuccess() {
        server().postWaiting(ISwitchWaitingConfStateNotify::didEnterWaitingRoomSuccess);
    }

    /** Leaves the waiting room (or a breakout room) for the meeting, as readied last. */
    @Implementation
    protected void switchMainConf() {
        MeetingServer s = server();
        if (s.waitingSwitch) {
            s.waitingToMain();
        } else {
            boolean inGroup = s.mainRoom != null;
            s.postGroup(s.groupMainNotify, n -> n.onActionResult(inGroup ? 0 : 1));
        }
    }

    @Implementation
    protected void switchMainSuccess() {
        MeetingServer s = server();
        if (s.waitingSwitch) {
            s.postWaiting(ISwitchWaitingConfStateNotify::didWaitingRoomSwitchSuccess);
        } else {
            s.postGroup(s.groupMainNotify, IswitchConfStateNotify::didSwitchMainSuccess);
        }
    }

    // breakout rooms

    @Implementation
    protected void readySwitchGroupRoom(long roomId, IswitchConfStateNotify mainNotify, IswitchConfStateNotify groupNotify) {
        MeetingServer s = server();
        s.groupMainNotify = mainNotify;
        s.groupNotify = groupNotify;
        s.groupTarget = roomId;
        s.waitingSwitch = false;
    }

    @Implementation
    protected void switchGroupConf() {
        server().switchToGroup();
    }

    @Implementation
    protected void switchGroupSuccess() {
        server().postGroup(server().groupNotify, IswitchConfStateNotify::didSwitchGroupSuccess);
    }

    /** The breakout room starts: its other users are reported. */
    @Implementation
    protected void startGroupMeetingRoom() {
        server().startRoom();
    }

    @Implementation
    protected void readySwitchMainRoom() {
        server().waitingSwitch = false;
    }

    /** Back in the main room: its users are reported. */
    @Implementation
    protected void executeSwitchMain() {
        if (server().groupToMain()) {
            server().startRoom();
        }
    }

    // the room's phone conference

    @Implementation
    protected void callInvitation(CallUserInfo[] users, int mediaType) {
        server().callInvitation(users);
    }

    @Implementation
    protected void hangUp(CallUserInfo[] users, int mediaType) {
        server().hangUp(users);
    }
}
