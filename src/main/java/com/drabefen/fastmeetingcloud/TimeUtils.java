package com.drabefen.fastmeetingcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for file names. Written from its caller (WhiteBoardOperation names saved pages).
 */
public class TimeUtils {

    /** The current time as yyyyMMddHHmmss. */
    public static String getTimestamp() {
        // Locale.US keeps ASCII digits in file names whatever the device language.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
