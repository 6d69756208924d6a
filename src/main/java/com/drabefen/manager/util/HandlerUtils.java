/*
 * Both methods hand the runnable to one shared main-looper handler; it runs later on the main
 * thread, never inside the calling method.
 */
package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void postToMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayedToMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
