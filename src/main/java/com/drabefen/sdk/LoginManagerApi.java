/*
 * Declares the login manager's operations: signing in, auto-login, address lookup, joining or
 * linking to a meeting, and control of the engine's task chain. The results arrive through the
 * LoginManagerCallback given to initialize, not through return values, because every method
 * returns void.
 */
package com.drabefen.sdk;

import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

/**
 * The native login-manager side of the SDK: sign-in, auto-login and joining through the engine's
 * task chain.
 */
public interface LoginManagerApi {
    void fastLogin(String types, String userName, String identity);

    void fastMeeting(Boolean launchFullScreen, Boolean isAllowModifyChatPermission, JoinMeetingParam param);

    void queryAddress(String userName, String userId, Boolean isQueryCollectThirdId);

    /**
     * Takes the listener that hears step successes and failures, address results and the data
     * tasks ask for.
     */
    void initialize(LoginManagerCallback managerCallback);

    void updateServer();

    void linkMeeting(String iccId, String iccPsw, String streamName, Boolean launchFullScreen,
                     Boolean isAllowModifyChatPermission, Boolean isSaveUserName, JoinMeetingParam param);

    void autoLogin(boolean isForce);

    void onLoginManagerDestroy();

    /**
     * continueTask, clearTask and the cancel calls act on the task chain that the calls above
     * start.
     */
    void continueTask();

    void clearTask();

    void cancelMeeting();

    void cancelMeetingAndExitRoom();
}
