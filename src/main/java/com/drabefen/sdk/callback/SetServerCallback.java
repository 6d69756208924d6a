package com.drabefen.sdk.callback;

/**
 * Result of FastMeetingSDK.setServer: the server's platform type and version, or an error.
 */
public interface SetServerCallback {
    /**
     * Both values are strings, just as the server reports them.
     */
    void onSuccess(String platformType, String serverVersion);

    void onFailed(int code, String msg);
}
