/*
 * Native handle for the presence and invitation service, owned by the caller rather than shared.
 * init supplies the request interface and the PassNotify that hears connection state, and
 * addNotify registers a listener for invitations and status changes. Presence queries answer
 * through the QueryUserStateNotify passed with each call.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * The online (presence and invitation) service.
 */
public class OnlineManager {
    public native void addNotify(OnlineManagerNotify notify);

    public native void init(OnlineManagerRequest request, PassNotify passNotify);

    public native boolean loginOnlinePaas(PaasOnlineParam param, boolean reLogin);

    public native boolean logoutOnlinePaas();

    public native boolean reLogin(boolean isAuto);

    public native boolean queryUserStatus(long[] userIds, QueryUserStateNotify notify);

    public native boolean isInMeeting();

    public native int inviteUsers(long[] toUserIds, InviteData inviteData);

    public native void abandonInvite(int inviteId, long[] userIds);

    public native void acceptInvite(long toUserId, long confId, boolean accept);

    public native void rejectAllInvite(int inviteId, long[] userIds);

    public native void addOnlineNotify();

    public native void setOnlineState(boolean inMeeting);
}
