/*
 * Static notifiers for room conference startup events, covering begin, progress, status, success,
 * result, error, end and cancellation, each taking a StartupRoomConfStateNotify callback. Every
 * body is empty, so no callback is invoked and all arguments are ignored.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

public final class StartupRoomConfNotifier {

    public static void notifyStartupSuccess(StartupRoomConfStateNotify callback, boolean success) {}

    public static void notifyStartupError(StartupRoomConfStateNotify callback, int error) {}

    public static void notifyStartupProgress(StartupRoomConfStateNotify callback, int progress, int total) {}

    /**
     * errorCode and messages are not read, so null strings or arrays are accepted.
     */
    public static void notifyStartupResult(StartupRoomConfStateNotify callback, boolean success, String errorCode, String[] messages) {}

    public static void notifyStartupBegin(StartupRoomConfStateNotify callback) {}

    public static void notifyStartupEnd(StartupRoomConfStateNotify callback) {}

    public static void notifyStartupStatus(StartupRoomConfStateNotify callback, int status) {}

    public static void notifyStartupCancelled(StartupRoomConfStateNotify callback) {}

}
