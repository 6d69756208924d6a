package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.LoginManagerAction;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;
import com.drabefen.nativeapi.interfaces.LoginManagerConfStateNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native login/enter flow: each action result the Java side puts is reported
 * back as the action's completion (state 0 done, 2 failed, with its result as the code); a done
 * PaaS step (action 6, the last step of the login flows) completes the login; leaving the room
 * leaves MeetingServer's room.
 */
@Implements(LoginManagerConfState.class)
public class ShadowLoginManagerConfState {
    private LoginManagerConfStateNotify notify;

    @Implementation
    protected void initAction(LoginManagerConfStateNotify notify, LoginManagerAction action) {
        this.notify = notify;
    }

    @Implementation
    protected void putActionResult(long taskId, long action, int state, int result, String code) {
        LoginManagerConfStateNotify n = notify;
        if (n == null) {
            return;
        }
        MeetingServer.postOnEngine(() -> {
            n.onActionComplete(action, state, result);
            if (action == 6 && state == 0) {
                n.loginComplete(true);
            }
        });
    }

    @Implementation
    protected void exitMeetingRoom() {
        MeetingServer.get().leaveRoom();
    }

    @Implementation
    protected void onDestroy() {
        notify = null;
    }
}
