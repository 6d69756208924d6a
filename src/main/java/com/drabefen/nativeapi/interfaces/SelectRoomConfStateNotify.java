package com.drabefen.nativeapi.interfaces;

/**
 * Result of loading the room list.
 */
public interface SelectRoomConfStateNotify {
    void onActionResult(int rc);

    void onSessionClosed();
}
