package com.bravodex.meetingui.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Images the meeting screen keeps for the length of a meeting; emptied when the meeting ends.
 */
public final class ImageCache {

    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    private ImageCache() {
    }

    /**
     * Synchronized on the class because the HashMap has no locking of its own.
     */
    public static synchronized void clear() {
        CACHE.clear();
    }
}
