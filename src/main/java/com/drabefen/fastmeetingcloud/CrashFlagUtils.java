package com.drabefen.fastmeetingcloud;

/**
 * Marks what the user was doing, for the start after a crash: heading into a meeting (setFlag),
 * joining without a login (setLoginFreeFlag), a crash seen (setCrashFlag); leaving a meeting
 * normally is kept with the login parameters (AppUtils2.setExitNormal).
 */
public final class CrashFlagUtils {
    private static boolean flag;
    private static boolean loginFreeFlag;
    private static boolean crashFlag;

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

    public static void setExitNormalFlag(boolean exitNormal) {
        AppUtils2.setExitNormal(exitNormal);
    }
}
