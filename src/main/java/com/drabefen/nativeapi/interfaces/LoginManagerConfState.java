package com.drabefen.nativeapi.interfaces;

/**
 * The engine's login/enter flow: it asks the action for each step and goes on when the action
 * puts its result.
 */
public class LoginManagerConfState {
    private static final LoginManagerConfState instance = new LoginManagerConfState();

    public static LoginManagerConfState getInstance() {
        return instance;
    }

    /**
     * notify gets the flow's progress; action is asked to do each step.
     */
    public native void initAction(LoginManagerConfStateNotify notify, LoginManagerAction action);

    /**
     * Resumes the flow after a step of the action; without it the flow does not go on.
     */
    public native void putActionResult(long taskId, long action, int state, int result, String code);

    public native void cancelJoinMeeting();

    public native void updateServer();

    public native void exitMeetingRoom();

    public native void onDestroy();
}
