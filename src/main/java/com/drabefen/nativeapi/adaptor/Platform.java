package com.drabefen.nativeapi.adaptor;

/**
 * Platform codes, as MeetingCore.PLATFORM_*.
 */
public class Platform {
    public static final int ANDROID = 1;
    public static final int TV = 2;
    public static final int D1 = 3;
    public static final int A3 = 4;
}
