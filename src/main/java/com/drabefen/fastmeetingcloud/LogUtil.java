package com.drabefen.fastmeetingcloud;

import com.drabefen.log.Logger;

/** Short log calls of the base screens, written to Logger. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        // Always info level, whatever the message.
        Logger.info(tag, msg);
    }
}
