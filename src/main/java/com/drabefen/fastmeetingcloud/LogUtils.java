/*
 * Logging helpers whose public methods all have empty bodies, so calls produce no output, and
 * logCode always returns -1. The fields are constants.
 */
package com.drabefen.fastmeetingcloud;

import java.util.concurrent.atomic.AtomicInteger;

public final class LogUtils {
    private static final int MAX_TAG_LENGTH = 127;
    private static final boolean enabled = false;
    private static final AtomicInteger counter = null;

    private LogUtils() {
    }

    public static void logInfo(String tag) {
    }

    public static void logValue(String tag, int value) {
    }

    public static void logDebug(String tag, Object msg) {
    }

    public static void logPair(String tag, Object first, Object second) {
    }

    public static void logTriple(String tag, Object first, Object second, Object third) {
    }

    public static int logCode(String tag) {
        return -1;
    }

    public static void reset() {
    }

    /**
     * Tags longer than MAX_TAG_LENGTH are cut to a prefix; shorter ones are returned unchanged.
     */
    private static String truncateTag(String tag) {
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }
}
