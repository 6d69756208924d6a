package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native room list: the open rooms of MeetingServer, as one finished page, for
 * the logged-in user (result 1 when nobody is logged in).
 */
@Implements(SelectRoomConfState.class)
public class ShadowSelectRoomConfState {
    private SelectRoomConfStateNotify notify;

    @Implementation
    protected void initAction(SelectRoomConfStateNotify notify) {
        this.notify = notify;
    }

    @Implementation
    protected void selectRoom() {
        MeetingServer server = MeetingServer.get();
        List<RoomInfo> open = new ArrayList<>();
        for (MeetingServer.Room room : server.rooms.values()) {
            if (!room.closed) {
                open.add(room.info);
            }
        }
        boolean loggedIn = server.loggedIn != null;
        MeetingServer.postOnEngine(() -> {
            SelectRoomConfStateNotify n = notify;
            if (n == null) {
                return;
            }
            if (loggedIn) {
                n.loadRoomList(open.toArray(new RoomInfo[0]), true);
            }
            n.onActionResult(loggedIn ? 0 : 1);
        });
    }

    @Implementation
    protected void cancelSelectRoom() {
        notify = null;
    }

    @Implementation
    protected void release() {
        notify = null;
    }
}
