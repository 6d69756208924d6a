package com.drabefen.sdk.callback;

/**
 * Marker for listeners of online invites, registered through FastMeetingSDK.addInviteStateCallback.
 */
public interface InviteStateCallback {
}
