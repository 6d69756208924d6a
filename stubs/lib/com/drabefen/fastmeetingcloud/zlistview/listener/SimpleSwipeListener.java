package com.drabefen.fastmeetingcloud.zlistview.listener;

import com.drabefen.fastmeetingcloud.zlistview.widget.ZSwipeItem;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): what a swipe row
 * tells while it opens and closes; override the calls of interest.
 */
public class SimpleSwipeListener {
    public void onStartOpen(ZSwipeItem layout) {
    }

    public void onOpen(ZSwipeItem layout) {
    }

    public void onStartClose(ZSwipeItem layout) {
    }

    public void onClose(ZSwipeItem layout) {
    }

    /** The surface moved to this offset. */
    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
    }

    /** The finger let go at this speed (pixels a second). */
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
    }
}
