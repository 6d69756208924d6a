/*
 * Stateless static helpers: debug logging passed through to Log.debug, dp to pixel conversion and
 * a portrait test.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.bravodex.meetingui.Log;

/**
 * Small helpers of the meeting layouts: debug log, dp to px, orientation.
 */
public class Utils {

    public static void logD(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of down: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        // An undefined orientation also counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
