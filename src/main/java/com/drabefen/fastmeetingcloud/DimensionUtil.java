/*
 * Converts dp and sp sizes to whole pixels using the display metrics of the Context held by
 * AppEnvironment's singleton.
 */
package com.drabefen.fastmeetingcloud;

import android.util.TypedValue;

public class DimensionUtil {
    public static int dpToPx(float dp) {
        // The cast truncates: 3.5 dp at density 1.5 gives 5.25, which is returned as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppEnvironment.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppEnvironment.getInstance().getContext().getResources().getDisplayMetrics());
    }
}
