/*
 * Passed to StartupRoomConfState.initAction. IswitchConfStateNotify extends it and gives
 * onNeedUpdate an empty default, so switch notifies need not handle updates.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Progress of entering a meeting room.
 */
public interface StartupRoomConfStateNotify {
    void inputRoomPassword(boolean loginWithUnRegister);

    void onActionResult(int command);

    void onComponentFail(int component, int errorCode);

    void onNeedUpdate(boolean mandatoryUpdate, String url, String[] ipList);

    void onSessionClosed();

    void onSessionCreateFailed();

    void onState(int state);

    void onUserCancel();
}
