/*
 * Positions the selected child views of a MeetingLayout in one of three arrangements, picked from
 * the current layout type. onMeasure and onLayout both walk selectedIndices in order and use the
 * same index thresholds. The first index gets the large slot and the next few get small slots. Any
 * index beyond the last slot is measured with zero specs and laid out as an empty rectangle at the
 * bottom-right corner. Both methods first call measureAllChildren or layoutAllChildren and stop
 * there when it returns true. Layout takes each child's size from its LayoutParams width and
 * height.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;

/**
 * MODE_FIVE: a large view at the top left, two small views in the right column
 * and three small views along the bottom.
 * <p>
 * MODE_THREE: a large view centred at the top and up to three small views along the bottom.
 * <p>
 * MODE_SINGLE: a full view with one small view at the bottom right.
 */
public class AutoFocusLayout2 extends LayoutStrategy {

    private static final int MODE_SINGLE = 1;
    private static final int MODE_FIVE = 5;
    private static final int MODE_THREE = 3;

    public AutoFocusLayout2(MeetingLayout layout) {
        super(layout);
    }

    /**
     * VIDEO_PINP and DATA_VIDEO_POP give the single mode. The three DATA_VIDEO variants and
     * VIDEO_FOCUS_B1S5 give the three mode. Every other type falls to the five mode.
     */
    private int getLayoutMode(LayoutType layoutType) {
        int mode;
        switch (layoutType) {
            case VIDEO_PINP:
            case DATA_VIDEO_POP: {
                mode = MODE_SINGLE;
                break;
            }
            case DATA_VIDEO:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
            case VIDEO_FOCUS_B1S5: {
                mode = MODE_THREE;
                break;
            }
            default: {
                mode = MODE_FIVE;
            }
        }
        return mode;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so child positions below start at 0.
        int width = r - l;
        int height = b - t;
        if (layoutAllChildren(width, height)) {
            return;
        }
        int childCount = selectedIndices.size();
        // With nothing selected, no child is moved.
        if (childCount < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onLayout child count=0");
            return;
        }
        int layoutMode = getLayoutMode(layoutType);
        if (layoutMode == MODE_SINGLE) {
            for (int i = 0; i < childCount; i++) {
                // A null child is skipped, but i still advances, so its slot stays empty and later
                // views keep their positions.
                View renderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (renderer == null) {
                    continue;
                }
                ViewGroup.LayoutParams lp = renderer.getLayoutParams();
                if (i == 0) {
                    layoutChild(renderer, 0, 0, lp.width, lp.height);
                } else if (i == 1) {
                    // The second view sits 16dp in from the right and bottom edges; for example,
                    // width 1080, lp.width 360 and a 48px margin give right = 1080 - 360 - 48 =
                    // 672.
                    int margin = AppUtils2.dpToPx(mMeetingLayout.getContext(), 16.0F);
                    int right = width - lp.width - margin;
                    int bottom = height - lp.height - margin;
                    layoutChild(renderer, right, bottom, right + lp.width, bottom + lp.height);
                } else {
                    // A zero-size rectangle at the bottom-right corner, so extra views take no
                    // visible space.
                    layoutChild(renderer, width, height, width, height);
                }
            }
        } else if (layoutMode == MODE_THREE) {
            for (int i = 0; i < childCount; i++) {
                View renderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (renderer == null) {
                    continue;
                }
                ViewGroup.LayoutParams lp = renderer.getLayoutParams();
                if (i == 0) {
                    // Centres the large view; width 900 and lp.width 600 give left = 150.
                    int left = (width - lp.width) / 2;
                    layoutChild(renderer, left, 0, left + lp.width, lp.height);
                } else if (i < 4) {
                    int left;
                    // With more than three selected, the bottom row starts at the left edge.
                    // Otherwise it starts at width / 2 - lp.width, so with width 900 and lp.width
                    // 300 two small views get lefts 150 and 450 and meet at the centre.
                    if (childCount > 3) {
                        left = 0;
                    } else {
                        left = width / 2 - lp.width;
                    }
                    left += lp.width * (i - 1);
                    int bottom = height - lp.height;
                    layoutChild(renderer, left, bottom, left + lp.width, bottom + lp.height);
                } else {
                    layoutChild(renderer, width, height, width, height);
                }
            }
        } else if (layoutMode == MODE_FIVE) {
            for (int i = 0; i < childCount; i++) {
                View renderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (renderer == null) {
                    continue;
                }
                ViewGroup.LayoutParams lp = renderer.getLayoutParams();
                if (i == 0) {
                    layoutChild(renderer, 0, 0, lp.width, lp.height);
                } else if (i < 3) {
                    // Indices 1 and 2 stack down the right column: top = 0, then lp.height.
                    int right = width - lp.width;
                    int top = lp.height * (i - 1);
                    layoutChild(renderer, right, top, right + lp.width, top + lp.height);
                } else if (i < 6) {
                    // Indices 3 to 5 run left to right along the bottom; lp.width 300 gives lefts
                    // 0, 300 and 600.
                    int left = lp.width * (i - 3);
                    int bottom = height - lp.height;
                    layoutChild(renderer, left, bottom, left + lp.width, bottom + lp.height);
                } else {
                    layoutChild(renderer, width, height, width, height);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The index thresholds here must match those in onLayout; a change to one needs the same
        // change in the other.
        if (measureAllChildren(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }
        int childCount = selectedIndices.size();
        if (childCount < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onMeasure child count=0");
            return;
        }
        int layoutMode = getLayoutMode(layoutType);
        if (layoutMode == MODE_SINGLE) {
            for (int i = 0; i < childCount; i++) {
                View mediaRenderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i == 0) {
                    measureChild(mediaRenderer, widthMeasureSpec, heightMeasureSpec);
                } else if (i == 1) {
                    // The incoming spec values are scaled arithmetically (by 1/3 here, by 2/3 for
                    // the large slot in the other modes) before being passed to measureChild.
                    measureChild(mediaRenderer, widthMeasureSpec / 3, heightMeasureSpec / 3);
                } else {
                    // Views beyond the last slot are measured with 0, matching the empty
                    // rectangles they get in onLayout.
                    measureChild(mediaRenderer, 0, 0);
                }
            }
        } else if (layoutMode == MODE_THREE) {
            for (int i = 0; i < childCount; i++) {
                View mediaRenderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i == 0) {
                    measureChild(mediaRenderer, widthMeasureSpec * 2 / 3, heightMeasureSpec * 2 / 3);
                } else if (i < 4) {
                    measureChild(mediaRenderer, widthMeasureSpec / 3, heightMeasureSpec / 3);
                } else {
                    measureChild(mediaRenderer, 0, 0);
                }
            }
        } else if (layoutMode == MODE_FIVE) {
            for (int i = 0; i < childCount; i++) {
                View mediaRenderer = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i == 0) {
                    measureChild(mediaRenderer, widthMeasureSpec * 2 / 3, heightMeasureSpec * 2 / 3);
                } else if (i < 6) {
                    measureChild(mediaRenderer, widthMeasureSpec / 3, heightMeasureSpec / 3);
                } else {
                    measureChild(mediaRenderer, 0, 0);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

}
