/*
 * Reports whether a user-info update succeeded, or its code and message.
 */
package com.drabefen.sdk.callback;

/**
 * Result of FastMeetingSDK.updateUserInfo.
 */
public interface UpdateDeviceNameCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
