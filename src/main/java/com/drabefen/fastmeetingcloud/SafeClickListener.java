package com.drabefen.fastmeetingcloud;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per half second, so a quick double tap does not
 * start the same action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starts one interval back so the very first click passes, even when elapsedRealtime is still
     * under 500 just after boot.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
