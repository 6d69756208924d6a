package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity checks for UI work that arrives late.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * False for a missing activity and for one that is finishing or destroyed.
     */
    public static boolean isActivityActive(Activity activity) {
        // The null check comes first, so a null activity never reaches isFinishing. isDestroyed
        // needs API 17 or newer.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The activity a context belongs to, unwrapping context wrappers; null if there is none.
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        // Unwraps base contexts until an Activity turns up. Stops with null at the first context
        // that is not a wrapper; a null context also gives null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
