package com.drabefen.sdk.callback;

/**
 * Marker for listeners of the online state, registered through FastMeetingSDK.addOnlineStateCallBack.
 */
public interface OnlineStateCallback {
}
