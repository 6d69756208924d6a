package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native room start: enters the room selected in ConfDataContainer on
 * MeetingServer and reports the result (0 entered, else the refusal) on the engine's looper.
 */
@Implements(StartupRoomConfState.class)
public class ShadowStartupRoomConfState {
    private StartupRoomConfStateNotify notify;

    @Implementation
    protected void initAction(StartupRoomConfStateNotify notify) {
        this.notify = notify;
    }

    @Implementation
    protected void startupMeetingRoom() {
        int result = MeetingServer.get().enterSelectedRoom();
        MeetingServer.postOnEngine(() -> {
            if (notify != null) {
                notify.onActionResult(result);
            }
        });
    }

    @Implementation
    protected void cancelStartup() {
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
