package com.drabefen.sdk;

import com.drabefen.nativeapi.adaptor.Platform;

/**
 * The platform the SDK was initialised for (FastMeetingInit).
 */
public final class DevicePlatform {
    /**
     * Stays ANDROID until setPlatform is called.
     */
    private static Platform platform = Platform.ANDROID;

    private DevicePlatform() {
    }

    public static void setPlatform(Platform value) {
        platform = value;
    }

    public static boolean isPlatform(Platform value) {
        return platform == value;
    }

    public static boolean isTVDevice() {
        return platform == Platform.TV;
    }

    /**
     * Names the platform in log folders and uploads.
     */
    public static String getPlatformName() {
        // Uses the enum constant's name, so renaming a constant changes the folder and upload
        // names.
        return platform.name();
    }

    /**
     * Terminal type sent with online invites; "2" is the Android client, as the contact presenters send.
     */
    public static String terminalType() {
        // The same value for every platform, TV included.
        return "2";
    }
}
