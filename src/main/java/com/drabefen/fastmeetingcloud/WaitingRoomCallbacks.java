package com.drabefen.fastmeetingcloud;

import android.util.Log;

import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;

/**
 * Only a successful entry is logged; other events are ignored.
 */
public final class WaitingRoomCallbacks {

    public static void didLeaveWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didStartWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didCancelWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didRejectWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didEnterWaitingRoomSuccess(ISwitchWaitingConfStateNotify notify) {
        Log.d("WaitingRoom", "didEnterWaitingRoomSuccess");
    }

    public static void didUpdateWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didWaitingRoomTimeout(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didWaitingRoomEnd(ISwitchWaitingConfStateNotify notify) {

    }

    /**
     * The error code is ignored.
     */
    public static void didWaitingRoomError(ISwitchWaitingConfStateNotify notify, int error) {

    }

    public static void didWaitingRoomChange(ISwitchWaitingConfStateNotify notify, int type) {

    }
}
