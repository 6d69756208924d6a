package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its callback on the main thread once the delay has passed after start; a new start
 * counts the delay again, stop cancels the wait.
 */
public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private final Runnable tick;

    public Timer(long delayMillis, TimerCallback callback) {
        this.delayMillis = delayMillis;
        // One Runnable is made once, so removeCallbacks matches the very object that was posted.
        this.tick = callback::onTime;
    }

    public void start() {
        // Removing first keeps at most one tick pending, so a second start restarts the delay
        // instead of firing twice.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delayMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public abstract static class TimerCallback {
        protected abstract void onTime();
    }
}
