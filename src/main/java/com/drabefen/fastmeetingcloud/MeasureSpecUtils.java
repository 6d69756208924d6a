/*
 * Static helpers for Android measure specs: they split a spec into its mode and size, format a
 * view's laid-out and measured dimensions as text, and choose a size that respects a spec.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;

public class MeasureSpecUtils {

    public static String getMeasureSpecModeName(int spec) {
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return "EXACTLY";
        }

        if (mode == View.MeasureSpec.AT_MOST) {
            return "AT_MOST";
        }

        // Any mode that is neither EXACTLY nor AT_MOST is reported as UNSPECIFIED.
        return "UNSPECIFIED";
    }

    public static int getMeasureSpecSize(int spec) {
        return View.MeasureSpec.getSize(spec);
    }

    public static String describeView(View view) {
        if (view == null) {
            return "null";
        }

        return String.format("width=%s, measuredWidth=%s, height=%s,"
                + " measuredHeight=%s", view.getWidth(), view.getMeasuredWidth(),
                view.getHeight(), view.getMeasuredHeight());
    }

    public static int resolveSize(int size, int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize =  View.MeasureSpec.getSize(measureSpec);

        // Example: a size of 300 gives 200 under AT_MOST 200, 200 under EXACTLY 200, and 300 when
        // the mode is unspecified.
        switch (specMode) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case View.MeasureSpec.EXACTLY:
                return specSize;
            default:
                return size;
        }
    }
}
