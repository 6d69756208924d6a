/*
 * Runs Runnables on the Android main thread through one static Handler bound to the main Looper,
 * either immediately or after a delay, and can cancel pending ones.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换线程工具
 *
 */
public class MainThreadPoster {

    /**
     * Bound to the main Looper when the class loads, so any thread can post work to the UI thread
     * through it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    /**
     * 延期执行
     */
    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns the Handler's result, which is false when the runnable could not be queued.
        return mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 执行
     */
    public static boolean post(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    /**
     * 移除
     */
    public static void cancelPost(Runnable runnable) {
        // Drops only pending posts of this exact Runnable; a run already in progress finishes.
        mainHandler.removeCallbacks(runnable);
    }

}
