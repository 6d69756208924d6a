package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.manager.model.VideoItem;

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
        // Short and long side rather than width and height, so the answer does not depend on how
        // the screen is held right now.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        return portrait ? new int[]{shortSide, longSide} : new int[]{longSide, shortSide};
    }

    /** {width, height} of the main video area: the full width in portrait, the full height in landscape. */
    public static int[] getVideoLayoutSize(Context context, boolean portrait) {
        int[] screen = getScreenSize(context, portrait);
        if (portrait) {
            // e.g. 1080 wide gives 1080 x 607; integer division drops the rest.
            return new int[]{screen[0], screen[0] * 9 / 16};
        }
        // e.g. 1080 high gives 1920 x 1080; on a screen narrower than 16:9 this width is more than
        // the screen's.
        return new int[]{screen[1] * 16 / 9, screen[1]};
    }

    /** Params of a video view: an item of the scroll strip, or the whole container. */
    public static ViewGroup.LayoutParams getVideoLayoutParams(Context context, boolean portrait, boolean inScroll) {
        if (inScroll) {
            // portrait is passed as horizontal, since the strip runs along the bottom in portrait.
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
        // A quarter of the short side in either orientation, e.g. 1080 gives items 270 x 151.
        int width = Math.min(screen[0], screen[1]) / 4;
        return new ViewGroup.LayoutParams(width, width * 9 / 16);
    }

    /** {width, height} of the scroll strip at full size: across the screen, one item deep. */
    public static int[] getScrollViewSize(Context context, boolean portrait) {
        int[] screen = getScreenSize(context, portrait);
        ViewGroup.LayoutParams item = getVideoItemLayoutParams(context, portrait, true);
        // Portrait: as wide as the screen and one item high; landscape: one item wide and the full
        // height.
        return portrait ? new int[]{screen[0], item.height} : new int[]{item.width, screen[1]};
    }

    /** Whether some part of the view is on screen. */
    public static boolean isVideoVisible(View view) {
        // False when no part of the view shows within its parents' bounds.
        return view.getLocalVisibleRect(new Rect());
    }

    /**
     * {width, height} of the local video as its view shows it: the camera's preview size, turned
     * upright in portrait; null without a video or a preview.
     */
    public static int[] getLocalVideoSize(Context context, VideoItem video, Camera.Size previewSize) {
        if (video == null || previewSize == null) {
            return null;
        }
        // Swapped in portrait, e.g. a 1280 x 720 preview shows as 720 x 1280.
        return ThemeUtils.isPortrait(context) ? new int[]{previewSize.height, previewSize.width}
                : new int[]{previewSize.width, previewSize.height};
    }

    /**
     * Params of a video's surface in its view: in display mode 2 a video of known size fits the
     * view with its aspect kept, centred; otherwise the surface fills the view.
     */
    public static FrameLayout.LayoutParams getVideoLayoutParams(int[] videoSize, int displayMode, View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int width = view.getWidth();
        int height = view.getHeight();
        // Any zero falls back to fill: the view is 0 x 0 before layout, and a zero video side
        // would divide by zero.
        if (videoSize == null || displayMode != 2 || width == 0 || height == 0 || videoSize[0] == 0 || videoSize[1] == 0) {
            return params;
        }
        // Compares aspect ratios by cross-multiplying in long, with no division or overflow. View
        // 1000 x 500 and video 640 x 480: the view is wider, so the surface is 666 x 500.
        if ((long) width * videoSize[1] > (long) height * videoSize[0]) {
            params.height = height;
            params.width = height * videoSize[0] / videoSize[1];
        } else {
            params.width = width;
            params.height = width * videoSize[1] / videoSize[0];
        }
        return params;
    }
}
