package com.drabefen.fastmeetingcloud;

/**
 * Marks what the user was doing, for the start after a crash: heading into a meeting (setFlag),
 * joining without a login (setLoginFreeFlag), a crash seen (setCrashFlag); leaving a meeting
 * normally is kept with the login parameters (AppUtils2.setExitNormal).
 */
public final class CrashFlagUtils {
    /**
     * These are static and live only as long as the process. A restarted process starts with them
     * false, null or 0.
     */
    private static boolean flag;
    private static boolean loginFreeFlag;
    private static boolean crashFlag;
    /** The server an outside app handed over (ui/StartThe*Activity), for the start after a crash. */
    private static String serverAddress;
    private static long serverPort;

    private CrashFlagUtils() {
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static void setLoginFreeFlag(boolean value) {
        loginFreeFlag = value;
    }

    public static void setCrashFlag(boolean value) {
        crashFlag = value;
    }

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    public static void setServerPort(long port) {
        serverPort = port;
    }

    /**
     * Unlike the setters above, this keeps nothing here and writes through AppUtils2.
     */
    public static void setExitNormalFlag(boolean exitNormal) {
        AppUtils2.setExitNormal(exitNormal);
    }
}
