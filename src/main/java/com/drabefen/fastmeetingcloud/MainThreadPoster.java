package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换线程工具
 *
 */
public class MainThreadPoster extends Handler {

    /**
     * Bound to the main looper, so every post runs on the UI thread.
     */
    private static Handler mainHandler = new MainThreadPoster(Looper.getMainLooper());

    private MainThreadPoster(Looper looper) {
        super(looper);
    }

    /**
     * 延期执行
     */
    public static boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        // Returns false if the runnable could not be queued.
        return mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 执行
     */
    public static boolean postOnMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    /**
     * 移除
     */
    public static void cancelPost(Runnable runnable) {
        // Removes only pending posts of this exact runnable instance.
        mainHandler.removeCallbacks(runnable);
    }

}
