package com.drabefen.fastmeetingcloud;

import android.util.Log;

/**
 * Log lines of the file helpers (ImageFileUtils).
 */
public class FileLog {

    private static final String TAG = "FileLog";

    public static void log(String msg) {
        // Written at info level under the tag "FileLog" to the Android log.
        Log.i(TAG, msg);
    }
}
