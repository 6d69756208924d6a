package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.LoginManagerAction;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;
import com.drabefen.nativeapi.interfaces.LoginManagerConfStateNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native login/enter flow: each action result the Java side puts is reported
 * back as the action's completion (state 0 done, 2 failed, with its result as the code). The login
 * steps the engine asks the action for go on from the done results: local features done (4), the
 * engine asks for the net features (5), then for the PaaS authorisation (6); a done PaaS step (the
 * last step of the login flows) completes the login. A step the Java side reports without an engine
 * task (task id -1) gets a new engine task. A done result while a room is selected but not entered
 * (a join's report once ConfDataContainer set its room) starts that room up: the engine logs in with
 * the stored login when no user is, enters, and tells the action startupComplete (or the notify a
 * failed startup); a room whose password was not given asks the action for it (inputPassword), and
 * the action's answer (inputPasswordCallback, ShadowLoginManagerActionProxy) enters with the password
 * the Java side then set, or fails the startup; a room in waiting mode first tells the action to
 * enter the waiting room (enterWaitingRoom). Leaving the room leaves MeetingServer's room.
 */
@Implements(LoginManagerConfState.class)
public class ShadowLoginManagerConfState {
    private LoginManagerConfStateNotify notify;
    private LoginManagerAction action;
    private long nextTaskId = 1;
    /** The engine's one login manager (LoginManagerConfState is a singleton). */
    static ShadowLoginManagerConfState current;

    @Implementation
    protected void initAction(LoginManagerConfStateNotify notify, LoginManagerAction action) {
        this.notify = notify;
        this.action = action;
        current = this;
    }

    /** The action's answer to inputPassword: enter with the room password now in the login parameters, or give up. */
    void passwordAnswered(boolean enterRoom) {
        MeetingServer server = MeetingServer.get();
        server.selectedPassword = server.loginParam == null ? null : server.loginParam.strRoomPassword;
        int entered = enterRoom ? server.enterSelectedRoom() : 1;
        LoginManagerConfStateNotify n = notify;
        LoginManagerAction steps = action;
        MeetingServer.postOnEngine(() -> startupAnswer(server, entered, steps, n));
    }

    /**
     * A room startup's answer: entered (0; a room in waiting mode: the user waits first), the room asks
     * for its password (4; the answer comes through inputPasswordCallback), or it failed.
     */
    private static void startupAnswer(MeetingServer server, int entered, LoginManagerAction steps, LoginManagerConfStateNotify n) {
        if (entered == 0 && server.localWaiting()) {
            steps.enterWaitingRoom(server.currentRoom.info.dwRoomID);
        }
        if (entered == 0) {
            steps.startupComplete();
        } else if (entered == 4) {
            steps.inputPassword();
        } else if (n != null) {
            n.startupComplete(false);
        }
    }

    @Implementation
    protected void putActionResult(long taskId, long action, int state, int result, String code) {
        LoginManagerConfStateNotify n = notify;
        LoginManagerAction steps = this.action;
        if (n == null) {
            return;
        }
        long task = taskId == -1 ? nextTaskId++ : taskId;
        MeetingServer server = MeetingServer.get();
        // a join's report once its room is set (a room selected, not entered): the engine starts that room up
        boolean startup = state == 0 && server.selectedRoom != null && server.selectedRoom != server.currentRoom;
        int login = startup && server.loggedIn == null ? server.login(server.storedLoginParam) : 0;
        int entered = startup && login == 0 ? server.enterSelectedRoom() : login;
        MeetingServer.postOnEngine(() -> {
            n.onActionComplete(action, state, result);
            if (startup) {
                startupAnswer(server, entered, steps, n);
                return;
            }
            if (state != 0) {
                return;
            }
            if (action == 4) {
                steps.queryNetFeature(task);
            } else if (action == 5) {
                steps.queryPassAuthInfo(task);
            } else if (action == 6) {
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
        action = null;
    }
}
