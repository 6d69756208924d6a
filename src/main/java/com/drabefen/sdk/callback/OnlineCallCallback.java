package com.drabefen.sdk.callback;

/**
 * Result of FastMeetingSDK.makeCall: the invite task id and the meeting's invite code.
 */
public interface OnlineCallCallback {
    /**
     * On failure, a code and message come instead of ids.
     */
    void onSuccess(int taskId, long inviteCode);

    void onFailed(int code, String msg);
}
