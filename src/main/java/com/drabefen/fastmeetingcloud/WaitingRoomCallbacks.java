/*
 * Static waiting-room hooks that each take the ISwitchWaitingConfStateNotify source. Only
 * didEnterWaitingRoomSuccess acts, writing a debug log line under the WaitingRoom tag. Every other
 * body is empty, and the code and state arguments of onActionResult and onState are never read.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;

public final class WaitingRoomCallbacks {

    public static void didCancelEnterWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didCancelReEnterWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didCancelWaitingRoomSwitchToMain(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didEnterWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didEnterWaitingRoomSuccess(ISwitchWaitingConfStateNotify notify) {
        // Logs at debug level only; nothing is sent to notify.
        Log.d("WaitingRoom", "didEnterWaitingRoomSuccess");
    }

    public static void didReEnterWaitingRoom(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didWaitingRoomSwitchSuccess(ISwitchWaitingConfStateNotify notify) {

    }

    public static void didWaitingRoomSwitchToMain(ISwitchWaitingConfStateNotify notify) {

    }

    /**
     * The result code is ignored.
     */
    public static void onActionResult(ISwitchWaitingConfStateNotify notify, int code) {

    }

    public static void onState(ISwitchWaitingConfStateNotify notify, int state) {

    }
}
