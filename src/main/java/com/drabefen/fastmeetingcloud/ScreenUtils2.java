package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of the meeting's video areas. The main video is 16:9 across the screen; the scroll strip
 * holds 16:9 items a quarter of the screen's short side wide, along the bottom in portrait and the
 * side in landscape.
 */
public final class ScreenUtils2 {

    public static int videoPaddingLeft = 0;
    public static int videoPaddingTop = 0;
    public static int videoPaddingRight = 0;
    public static int videoPaddingBottom = 0;

    private ScreenUtils2() {
    }

    /** {width, height} of the screen held in the given orientation. */
    public static int[] getScreenSize(Context context, boolean portrait) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        return portrait ? new int[]{shortSide, longSide} : new int[]{longSide, shortSide};
    }

    /** {width, height} of the main video area: the full width in portrait, the full height in landscape. */
    public static int[] getVideoLayoutSize(Context context, boolean portrait) {
        int[] screen = getScreenSize(context, portrait);
        if (portrait) {
            return new int[]{screen[0], screen[0] * 9 / 16};
        }
        return new int[]{screen[1] * 16 / 9, screen[1]};
    }

    /** Params of a video view: an item of the scroll strip, or the whole container. */
    public static ViewGroup.LayoutParams getVideoLayoutParams(Context context, boolean portrait, boolean inScroll) {
        if (inScroll) {
            return getVideoItemLayoutParams(context, portrait, true);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Params of one scroll-strip item (the strip is horizontal in portrait); full size out of a strip. */
    public static ViewGroup.LayoutParams getVideoItemLayoutParams(Context context, boolean horizontal, boolean inScroll) {
        if (!inScroll) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int[] screen = getScreenSize(context, horizontal);
        int width = Math.min(screen[0], screen[1]) / 4;
        return new ViewGroup.LayoutParams(width, width * 9 / 16);
    }

    /** {width, height} of the scroll strip at full size: across the screen, one item deep. */
    public static int[] getScrollViewSize(Context context, boolean portrait) {
        int[] screen = getScreenSize(context, portrait);
        ViewGroup.LayoutParams item = getVideoItemLayoutParams(context, portrait, true);
        return portrait ? new int[]{screen[0], item.height} : new int[]{item.width, screen[1]};
    }

    /** Whether some part of the view is on screen. */
    public static boolean isVideoVisible(View view) {
        return view.getLocalVisibleRect(new Rect());
    }
}
