package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.PassNotify;
import com.drabefen.nativeapi.interfaces.QueryUserStateNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native online (presence and invitation) service: a login with a user id and
 * a token puts the user online on MeetingServer; presence answers 2 for users in a room, 1 for
 * online users, 0 otherwise; invitations need the user online and are kept by the server (the
 * invited accept through it), as are the local user's answers to invitations.
 */
@Implements(OnlineManager.class)
public class ShadowOnlineManager {
    private OnlineManagerNotify notify;
    /** The notify of the client's online service (one a process, like the PaasOnlineManager holding it). */
    static OnlineManagerNotify clientNotify;
    private PassNotify passNotify;
    private boolean inMeetingState;

    @Implementation
    protected void addNotify(OnlineManagerNotify notify) {
        this.notify = notify;
        clientNotify = notify;
    }

    @Implementation
    protected void init(OnlineManagerRequest request, PassNotify passNotify) {
        this.passNotify = passNotify;
    }

    @Implementation
    protected boolean loginOnlinePaas(PaasOnlineParam param, boolean reLogin) {
        if (param == null || param.getUserId() <= 0 || param.getToken() == null || param.getToken().isEmpty()) {
            return false;
        }
        MeetingServer.get().onlineUserId = param.getUserId();
        PassNotify n = passNotify;
        if (n != null) {
            MeetingServer.postOnEngine(n::onOnline);
        }
        return true;
    }

    @Implementation
    protected boolean logoutOnlinePaas() {
        MeetingServer server = MeetingServer.get();
        if (server.onlineUserId == 0) {
            return false;
        }
        server.onlineUserId = 0;
        return true;
    }

    @Implementation
    protected boolean isInMeeting() {
        return MeetingServer.get().currentRoom != null;
    }

    @Implementation
    protected void setOnlineState(boolean inMeeting) {
        inMeetingState = inMeeting;
    }

    @Implementation
    protected boolean queryUserStatus(long[] userIds, QueryUserStateNotify queryNotify) {
        MeetingServer server = MeetingServer.get();
        if (server.onlineUserId == 0 || queryNotify == null) {
            return false;
        }
        for (long id : userIds) {
            OnlineUserInfo info = new OnlineUserInfo();
            info.setUserId(id);
            info.setUserState(server.presence(id));
            MeetingServer.postOnEngine(() -> queryNotify.onQueryUserStateCallBack(info));
        }
        return true;
    }

    /**
     * The request id (its answers carry it) when the invitation went out, 0 when the inviting user is not online.
     */
    @Implementation
    protected int inviteUsers(long[] toUserIds, InviteData inviteData) {
        MeetingServer server = MeetingServer.get();
        if (server.onlineUserId == 0 || toUserIds == null || toUserIds.length == 0) {
            return 0;
        }
        int requestId = server.invitations.size() + 1;
        for (long id : toUserIds) {
            server.invitations.add(new long[]{id, inviteData == null ? 0 : inviteData.getInviteCode(), requestId});
        }
        return requestId;
    }

    /** The local user answers an invitation of toUserId to conference confId (needs the user online). */
    @Implementation
    protected void acceptInvite(long toUserId, long confId, boolean accept) {
        MeetingServer server = MeetingServer.get();
        if (server.onlineUserId != 0) {
            server.inviteAnswers.add(new long[]{toUserId, confId, accept ? 1 : 0});
        }
    }
}
