/*
 * Static dp, px and sp conversions read from the context's display metrics; all three dp-to-px
 * names share dip2px.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

/** dp / px / sp conversions with the display's density. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 11dp at density 1.5 is 16.5, which
        // becomes 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
