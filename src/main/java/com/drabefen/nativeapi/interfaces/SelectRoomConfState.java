package com.drabefen.nativeapi.interfaces;

/**
 * Loading the room list of the logged-in user.
 */
public class SelectRoomConfState {
    public native void initAction(SelectRoomConfStateNotify notify);

    /**
     * Rooms arrive in pages through loadRoomList.
     */
    public native void selectRoom();

    public native void cancelSelectRoom();

    public native void release();
}
