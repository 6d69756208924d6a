/*
 * Calling applyWatermark has no effect: its body is empty, so it never calls the listener or uses
 * its other arguments.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.listeners.WatermarkListener;

public final class WatermarkUtils {

    public static void applyWatermark(
            WatermarkListener listener, boolean enabled, String text,
            int density, float alpha
    ) {
        // 空实现
    }

}
