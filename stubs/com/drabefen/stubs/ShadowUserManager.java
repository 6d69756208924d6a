package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native user list behind UserManager: the members of MeetingServer's room the
 * client is in.
 */
@Implements(UserManager.class)
public class ShadowUserManager {

    @Implementation
    protected long getLocalUserID() {
        MeetingServer server = MeetingServer.get();
        if (server.localMember != null) {
            return server.localMember.account.userId;
        }
        return server.loggedIn == null ? 0 : server.loggedIn.userId;
    }

    @Implementation
    protected RoomUserInfo getLocalUser() {
        MeetingServer server = MeetingServer.get();
        return server.localMember == null ? null : server.localMember.info;
    }

    @Implementation
    protected RoomUserInfo getUser(long userId) {
        return MeetingServer.get().user(userId);
    }

    @Implementation
    protected RoomUserInfo getMainRoomUser(long userId) {
        return MeetingServer.get().user(userId);
    }
}
