package com.drabefen.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.drabefen.sdk.DevicePlatform;

import java.io.File;

/**
 * Where the client keeps its files on the device: the app folder on the external storage, with
 * the logs and crash dumps of this platform under it.
 */
public final class CommonConstants {
    /**
     * All these paths are computed once when the class is first loaded; later storage or platform
     * changes do not update them.
     */
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * E.g. storage root R gives R/fsmeeting.
     */
    public static final String FSMEETING_DIR = SD_DIR + File.separator + "fsmeeting";
    /** The folder of this platform (named by DevicePlatform). */
    public static final String PLATFORM_LOG_DIR = FSMEETING_DIR + File.separator + DevicePlatform.getPlatformName();
    /** The app's own log files. */
    public static final String APP_LOG_DIR = FSMEETING_DIR + File.separator + "log" + File.separator
            + DevicePlatform.getPlatformName();
    /** The log folder handed to the engine. */
    public static final String CLIENT_COMMON_LOG_DIR = FSMEETING_DIR + File.separator + "log" + File.separator + "common";
    /**
     * With platform name P: R/fsmeeting/P/crash/native.
     */
    public static final String FSMEETING_NATIVE_CRASH_PATH = PLATFORM_LOG_DIR + File.separator + "crash"
            + File.separator + "native";

    private CommonConstants() {
    }

    /**
     * The folder the app's log is written to.
     */
    public static String getDeviceLogDir(Context context) {
        // Returns the same folder for any context, including null.
        return APP_LOG_DIR;
    }
}
