package com.drabefen.fastmeetingcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text, for crash logs and chat lines.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** yyyy-MM-dd HH:mm:ss in the default time zone. */
    public static String getCurrentTime() {
        // A new format for each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
