/*
 * Native handle driving room entry; initAction binds the StartupRoomConfStateNotify that reports
 * progress. That notify's inputRoomPassword carries the same loginWithUnRegister flag that
 * startupMeetingRoomWhenInputRoomPassWord takes.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Entering the room set in ConfDataContainer.
 */
public class StartupRoomConfState {
    public native void initAction(StartupRoomConfStateNotify notify);

    public native void startupMeetingRoom();

    public native void startupMeetingRoomWhenInputRoomPassWord(boolean loginWithUnRegister);

    public native void startupMeetingRoomWhenUserSelectedRoom();

    public native void verifyUser();

    public native void cancelStartup();

    public native void exitStartupMeetingRoom();
}
