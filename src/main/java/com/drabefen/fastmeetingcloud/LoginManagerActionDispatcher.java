package com.drabefen.fastmeetingcloud;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.LoginManagerActionProxy;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;

/**
 * What a login action does when the action object does not handle the step itself: a step that
 * has a task answers it as done (state 0, result 0) under the step's action key, so that the
 * engine's login flow goes on; the steps that wait for the user only log.
 */
public class LoginManagerActionDispatcher {
    private static final String TAG = "LoginManagerAction";

    private static void done(LoginManagerActionProxy proxy, long taskId, long action) {
        Logger.info(TAG, proxy.getClass().getSimpleName() + " action " + action + " task " + taskId + " done");
        // State 0, result 0 and the text "0" mark the step as done under its action key, which
        // lets the engine's login flow go on.
        LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0");
    }

    public static void queryAllServiceAddress(LoginManagerActionProxy proxy, long taskId) {
        // Each step has its own action key. Giving a step another key answers a different step,
        // and this one is never marked done.
        done(proxy, taskId, 3);
    }

    public static void queryLocalFeature(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 4);
    }

    public static void queryNetFeature(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 5);
    }

    public static void queryPassAuthInfo(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 6);
    }

    public static void verifyRoom(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 9);
    }

    public static void verifyUser(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 10);
    }

    public static void refreshToken(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 11);
    }

    public static void checkUpgrade(LoginManagerActionProxy proxy, long taskId) {
        done(proxy, taskId, 15);
    }

    /**
     * The waiting steps put no result; they only log.
     */
    public static void enterWaitingRoom(LoginManagerActionProxy proxy, long roomId) {
        Logger.info(TAG, "enterWaitingRoom " + roomId);
    }

    public static void inputPassword(LoginManagerActionProxy proxy) {
        Logger.info(TAG, "inputPassword");
    }

    public static void roomLockedWaiting(LoginManagerActionProxy proxy) {
        Logger.info(TAG, "roomLockedWaiting");
    }

    public static void startupComplete(LoginManagerActionProxy proxy) {
        Logger.info(TAG, "startupComplete");
    }
}
