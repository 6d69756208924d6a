package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and orientation.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isPortrait(Context context) {
        // Anything not landscape counts as portrait, including an undefined orientation.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels from the resources' current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the layout; the resource system picks its portrait or landscape variant.
     */
    public static void setContentViewWithOrientation(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
    }
}
