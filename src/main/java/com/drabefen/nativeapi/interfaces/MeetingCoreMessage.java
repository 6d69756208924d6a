package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * The engine's message thread: native callbacks and timers run on the looper that MeetingCore
 * starts; Java code can post work onto the same thread.
 */
public class MeetingCoreMessage {
    /**
     * Null until initMessageLooper runs; calling post on the result of getInstance before that
     * throws NullPointerException.
     */
    private static MeetingCoreMessage instance;

    private final Handler handler;

    private MeetingCoreMessage(Looper looper) {
        handler = new Handler(looper);
    }

    public static void initMessageLooper(Looper looper) {
        // Calling again replaces the instance; runnables posted earlier stay on the old handler,
        // and removeCallbacks on the new one does not reach them.
        instance = new MeetingCoreMessage(looper);
    }

    public static MeetingCoreMessage getInstance() {
        return instance;
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    public boolean post(Runnable runnable) {
        // Returns false when the looper has quit and the runnable was not queued.
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this runnable on this handler; one already running is not
        // stopped.
        handler.removeCallbacks(runnable);
    }

    /**
     * Registers the native callbacks.
     */
    public native void init();
}
