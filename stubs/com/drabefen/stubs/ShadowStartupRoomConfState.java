package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native room start: logs in to MeetingServer with the stored login parameters
 * when no user is logged in yet, enters the room selected in ConfDataContainer and reports the
 * result (0 entered, else the refusal) on the engine's looper.
 */
@Implements(StartupRoomConfState.class)
public class ShadowStartupRoomConfState {
    private StartupRoomConfStateNotify notify;
    private volatile boolean starting; // a room start not yet answered: only that one can be cancelled

    @Implementation
    protected void initAction(StartupRoomConfStateNotify notify) {
        this.notify = notify;
    }

    @Implementation
    protected void startupMeetingRoom() {
        MeetingServer server = MeetingServer.get();
        int login = server.loggedIn == null ? server.login(server.storedLoginParam) : 0;
        int result = login != 0 ? login : server.enterSelectedRoom();
        starting = true;
        MeetingServer.postOnEngine(() -> {
            starting = false;
            if (notify != null) {
                notify.onActionResult(result);
            }
        });
    }

    @Implementation
    protected void cancelStartup() {
        if (!starting) {
            return;
        }
        MeetingServer.postOnEngine(() -> {
            if (notify != null) {
                notify.onUserCancel();
            }
        });
    }

    @Implementation
    protected void exitStartupMeetingRoom() {
        notify = null;
    }
}
