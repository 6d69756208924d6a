package com.drabefen.stubs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.AVMixSetting;
import com.drabefen.fastmeetingcloud.ChatMessage;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.ProtocolErrors;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the older generation's native engine (libmeetingcore_jni behind the root
 * com.drabefen.fastmeetingcloud.MeetingCore): its calls go to the same in-memory MeetingServer the
 * live engine's shadows use, and it answers as the engine did, with messages to the Handler given
 * to setHandler (ids and payloads as MeetingCore's MainHandler reads them). What MeetingServer tells
 * of the room (users entering, leaving, their audio/video/data state, chat, kicked, room closed)
 * comes through a notify that turns each call into such a message.
 */
@Implements(className = "com.drabefen.fastmeetingcloud.MeetingCore")
public class ShadowLegacyMeetingCore {
    /** Results of a room start as MeetingServer gives them (enterSelectedRoom, login). */
    private static final int ROOM_LOCKED = 2;
    private static final int ROOM_PASSWORD = 4;

    private Handler handler;
    /** The room a start asked for, kept for the password prompt's retry (InputLoginPwd). */
    private long startRoomId;

    private static MeetingServer server() {
        return MeetingServer.get();
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Implementation
    protected int init(String strResPath) {
        // MeetingServer tells of the room on the engine's looper; the main one unless the live
        // engine's is running
        MeetingCoreMessage message = MeetingCoreMessage.getInstance();
        if (message == null || !message.getLooper().getThread().isAlive()) {
            MeetingCoreMessage.initMessageLooper(Looper.getMainLooper());
        }
        return 0;
    }

    @Implementation
    protected void setHandler(Handler handler) {
        this.handler = handler;
        server().roomNotify = (MeetingRoomConfStateNotify) Proxy.newProxyInstance(
                MeetingRoomConfStateNotify.class.getClassLoader(),
                new Class<?>[]{MeetingRoomConfStateNotify.class},
                (proxy, method, args) -> {
                    notify(method.getName(), args);
                    return null;
                });
    }

    /** The login result as the engine reports it: a refused name or password is 0x2101. */
    private static int loginResult(int result) {
        return result == 0 ? 0 : ProtocolErrors.CODE_2101;
    }

    @Implementation
    protected int login(String strServerPath, String szUserName, String szPassword) {
        LoginParam param = new LoginParam();
        param.strLastUserName = szUserName;
        param.strUserPassword = szPassword;
        send(100, loginResult(server().login(param)), 0, null);
        return 0;
    }

    /**
     * The callers pass the server, the user (or the nickname of an anonymous user, type 0), the
     * user's password, the room, the room password and the type (1: an account).
     */
    @Implementation
    protected int directStartupRoom(String server, String userName, String userPwd, int roomId, String roomPwd, int type) {
        LoginParam param = new LoginParam();
        if (type == 0) {
            param.isLoginWithUnRegister = true;
            param.strLastNickName = userName;
        } else {
            param.strLastUserName = userName;
            param.strUserPassword = userPwd;
        }
        int login = server().login(param);
        if (login != 0) {
            send(100, loginResult(login), 0, null);
            return 0;
        }
        return enter(roomId, roomPwd);
    }

    @Implementation
    protected int startupRoom(int nRoomID) {
        return enter(nRoomID, null);
    }

    @Implementation
    protected void InputLoginPwd(String pwd) {
        enter(startRoomId, pwd);
    }

    private int enter(long roomId, String password) {
        startRoomId = roomId;
        MeetingServer s = server();
        if (!s.selectRoom(roomId, password)) {
            send(100, 1, 0, null); // no such room
            return 0;
        }
        int result = s.enterSelectedRoom();
        if (result == ROOM_PASSWORD) {
            send(261, 0, 0, null);
        } else if (result == ROOM_LOCKED) {
            send(105, 4, 0, null);
        } else {
            send(100, result, 0, null);
        }
        return 0;
    }

    @Implementation
    protected int enterRoom() {
        server().startRoom();
        return 0;
    }

    /** The local user asks to join a group room of its room: the engine tells it to switch there (252). */
    @Implementation
    protected int reqEnterGroupRoom(int nRoomID) {
        MeetingServer s = server();
        MeetingServer.Room group = s.currentRoom == null ? null : s.currentRoom.groups.get((long) nRoomID);
        if (group != null && group.groupInfo.state == 1) { // started
            send(252, nRoomID, 0, null);
        }
        return 0;
    }

    /** The switch to a group room and back is MeetingServer's breakout switch; the client then enters (enterRoom). */
    @Implementation
    protected int switchGroupRoom(int nGroupID) {
        MeetingServer s = server();
        s.groupTarget = nGroupID;
        send(100, s.switchToGroup() ? 0 : 1, 0, null);
        return 0;
    }

    @Implementation
    protected int switchMainRoom() {
        send(100, server().groupToMain() ? 0 : 1, 0, null);
        return 0;
    }

    @Implementation
    protected void logout() {
        MeetingServer s = server();
        s.leaveRoom();
        s.loggedIn = null;
    }

    @Implementation
    protected RoomUserInfo getUserInfo(int nUserID) {
        MeetingServer s = server();
        MeetingServer.Member member = s.currentRoom == null ? null : s.currentRoom.members.get((long) nUserID);
        if (member != null) {
            return copy(member.info);
        }
        MeetingServer.Account offline = s.legacyOfflineUser(nUserID);
        if (offline == null) {
            return null;
        }
        RoomUserInfo user = new RoomUserInfo();
        user.nUserID = (int) offline.userId;
        user.strUserName = offline.userName;
        user.strNickName = offline.nickName;
        user.bUserState = 1;
        return user;
    }

    @Implementation
    protected RoomUserInfo getLocalUserInfo() {
        MeetingServer s = server();
        return s.localMember == null ? null : copy(s.localMember.info);
    }

    private static RoomUserInfo copy(com.drabefen.nativeapi.adaptor.RoomUserInfo info) {
        RoomUserInfo user = new RoomUserInfo();
        user.nUserID = (int) info.dwUserID;
        user.strUserName = info.strUserName;
        user.strNickName = info.strNickName;
        user.nTerminalType = info.terminalType;
        user.bUserRight = info.userRight;
        user.bEnableChat = info.isEnableChat;
        user.bDataState = info.dataState;
        user.bWBMarkState = info.wbMarkState;
        user.bVNCState = info.vncState;
        user.bGroupState = info.groupState;
        user.bAudioShareID = info.audioShareID;
        user.bVideoShareID = info.videoShareID;
        user.audioChannel.bState = info.audioChannel.state;
        for (VideoChannel channel : info.vclmgr.getChannelList()) {
            RoomUserInfo.VideoChannel c = new RoomUserInfo.VideoChannel();
            c.bID = channel.id;
            c.bState = channel.state;
            c.strName = channel.strName;
            user.videoChannelList.add(c);
        }
        return user;
    }

    @Implementation
    protected RoomSetting getRoomSetting() {
        MeetingServer s = server();
        MeetingServer.Room room = s.currentRoom;
        if (room == null) {
            return null;
        }
        RoomSetting setting = new RoomSetting();
        setting.nRoomID = (int) room.info.dwRoomID;
        setting.strRoomName = room.info.strRoomName;
        setting.strRoomNodeID = String.valueOf(room.info.dwRoomID);
        setting.nLocalUserID = s.localMember == null ? 0 : (int) s.localMember.account.userId;
        setting.bEnablePubChat = room.info.isEnablePubChat;
        setting.bEnableP2PChat = room.info.isEnableP2PChat;
        setting.nHasAudio = 1;
        setting.nHasVideo = 1;
        int[] video = MeetingServer.LEGACY_ROOM_VIDEO;
        setting.nMaxVideoWidth = video[0];
        setting.nMaxVideoHeight = video[1];
        setting.nMaxVideoFrameRate = video[2];
        setting.nMaxVideoBitrate = video[3];
        setting.nMaxVideoBrdCount = video[4];
        return setting;
    }

    @Implementation
    protected void sendChatMessage(int src, int dst, String strMsg) {
        MeetingServer s = server();
        // the callers (ChatActivity) pass the recipient first, 0 for everyone
        s.chat(s.currentRoom, s.localMember, src, strMsg);
    }

    @Implementation
    protected void setUserAudioState(int uID, int nMediaID, int state) {
        MeetingServer s = server();
        s.audioState(s.currentRoom, s.localMember, uID, (byte) state);
    }

    /** The local user asks for the data (presenter) right: granted at once. */
    @Implementation
    protected void requestDataControl() {
        MeetingServer s = server();
        if (s.localMember != null) {
            s.dataState(s.localMember.account.userId, (byte) 2);
        }
    }

    @Implementation
    protected void reqOnlineUserList() {
        MeetingServer s = server();
        if (s.currentRoom != null) {
            for (Long userId : s.currentRoom.members.keySet()) {
                send(2017, userId.intValue(), 0, null);
            }
        }
    }

    @Implementation
    protected void reqOfflineUserList() {
        for (MeetingServer.Account account : server().legacyOfflineUsers()) {
            send(201, (int) account.userId, 0, null);
        }
    }

    @Implementation
    protected void reqGroupRoomList() {
        MeetingServer s = server();
        for (MeetingServer.Room group : s.currentRoom == null ? new java.util.ArrayList<MeetingServer.Room>() : s.currentRoom.groups.values()) {
            GroupRoomInfo info = new GroupRoomInfo();
            info.nRoomID = (int) group.groupInfo.roomId;
            info.strTheme = group.groupInfo.theme;
            info.bEnableJoin = group.groupInfo.state == 1 ? 1 : 0;
            send(250, 0, 0, info);
        }
    }

    @Implementation
    protected void getAVMixSetting() {
        MeetingServer s = server();
        if (s.currentRoom != null) {
            send(240, 0, 0, MeetingServer.legacyAvMix(s.currentRoom));
        }
    }

    @Implementation
    protected void setAVMixSetting(AVMixSetting setting) {
        MeetingServer s = server();
        if (s.currentRoom != null) {
            s.currentRoom.legacyAvMix = setting;
        }
    }

    @Implementation
    protected Bitmap getRemoteVideoBitmap(int remoteID, int mediaID) {
        return Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    }

    // ---- whiteboards, documents and window layout: LegacyBoards ----

    private final LegacyBoards boards = new LegacyBoards(this::send);

    @Implementation
    protected int wbInit(String SaveUrl) {
        return boards.init();
    }

    @Implementation
    protected void wbSetDefaultWBName(String WBName) {
        boards.setDefaultName(WBName);
    }

    @Implementation
    protected void wbOpenNew() {
        boards.openNew();
    }

    @Implementation
    protected int wbOpenFromLocal(String path) {
        return boards.openLocal(path);
    }

    @Implementation
    protected int wbOpenFromSvr(com.drabefen.fastmeetingcloud.FileListItem fileitem) {
        return boards.openServerFile(fileitem);
    }

    @Implementation
    protected int wbGetTotalPage(long wbId) {
        return boards.totalPages(wbId);
    }

    @Implementation
    protected int wbGetCurrPage(long wbId) {
        return boards.currentPage(wbId);
    }

    @Implementation
    protected void wbSetCurrPage(long wbId, int currPage) {
        boards.setCurrentPage(wbId, currPage);
    }

    @Implementation
    protected void wbSelectWB(long wbId) {
        boards.select(wbId);
    }

    @Implementation
    protected void wbCloseWB(long wbId) {
        boards.close(wbId);
    }

    @Implementation
    protected void wbSelectTool(long wbId, int tool) {
        boards.tool(tool);
    }

    @Implementation
    protected void wbSetColor(long wbId, int color) {
        boards.color(color);
    }

    @Implementation
    protected void wbSetLineWidth(long wbId, int width) {
        boards.lineWidth(width);
    }

    @Implementation
    protected void wbTouchDown(long wbId, int x, int y) {
        boards.touchDown(x, y);
    }

    @Implementation
    protected void wbTouchMove(long wbId, int x, int y) {
        boards.touchMove(x, y);
    }

    @Implementation
    protected void wbTouchUp(long wbId, int x, int y) {
        boards.touchUp(wbId, x, y);
    }

    @Implementation
    protected void wbDrawImage(long wbId, android.graphics.Canvas canvas, android.graphics.Rect drawRect) {
        boards.draw(wbId, canvas, drawRect);
    }

    @Implementation
    protected void RoomWndState(com.drabefen.fastmeetingcloud.RoomWndState roomWndState) {
        boards.windowState(roomWndState);
    }

    /** What MeetingServer tells of the room, as the engine's messages. */
    private void notify(String call, Object[] args) {
        MeetingServer s = server();
        long local = s.localMember == null ? 0 : s.localMember.account.userId;
        switch (call) {
            case "onUserEnter":
                for (com.drabefen.nativeapi.adaptor.RoomUserInfo user : (com.drabefen.nativeapi.adaptor.RoomUserInfo[]) args[0]) {
                    send(200, (int) user.dwUserID, 0, null);
                }
                break;
            case "onUserLeave":
            case "onUserKicked":
                long userId = (Long) args[0];
                send(userId == local || call.equals("onUserKicked") ? 213 : 202, (int) userId, 0, null);
                break;
            case "onUserAudioState":
                send(204, (int) (long) (Long) args[0], ((Byte) args[1] & 0xFF) << 8, null);
                break;
            case "onUserVideoState":
                send(206, (int) (long) (Long) args[0], ((Byte) args[1] & 0xFF) | ((Byte) args[2] & 0xFF) << 8, null);
                break;
            case "onUserDataState":
                send(205, (int) (long) (Long) args[0], (Byte) args[1], null);
                break;
            case "onUserVNCState":
                send(207, (int) (long) (Long) args[0], (Byte) args[1], null);
                break;
            case "onUserMediaShare":
                send(208, (int) (long) (Long) args[0], ((Byte) args[1] & 0xFF) | ((Byte) args[2] & 0xFF) << 8, null);
                break;
            case "onUserChatPermission":
                send(217, (int) (long) (Long) args[0], (Boolean) args[1] ? 1 : 0, null);
                break;
            case "onChatMsg":
                ChatMsgInfo info = (ChatMsgInfo) args[0];
                ChatMessage message = new ChatMessage();
                message.nSrcUserID = (int) info.srcUserId;
                message.nDstUserID = (int) info.dstUserId;
                message.strMessage = new String(info.msg);
                send(260, 0, 0, message);
                break;
            case "onRoomClosed":
                send(238, (Integer) args[0], 0, null);
                break;
            case "onSessionState":
                if ((Integer) args[0] != 2) {
                    send(102, 0, 0, null);
                }
                break;
            default:
                break;
        }
    }
}
