package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Result of loading the room list: pages of rooms, the last one marked finished.
 */
public interface SelectRoomConfStateNotify {
    /**
     * Append every page. Only the page with isFinished true ends the load.
     */
    void loadRoomList(RoomInfo[] roomLists, boolean isFinished);

    void resetRoomList();

    void onActionResult(int rc);

    void onSessionClosed();
}
