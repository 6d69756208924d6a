/*
 * Sizes and places the selected child views of a meeting layout as a grid of one, two or four
 * video tiles. getSplitCount turns the inherited layoutType into a tile count, and both onMeasure
 * and onLayout branch on it, choosing the tall/aligned or the wide/centered variant from
 * isCompactScreen(). Each loop position i is mapped through selectedIndices to a child of
 * mMeetingLayout, so children are handled in selection order. The measure pass gives the first
 * tiles their size and every extra child 0x0, and the layout pass reads tile sizes back from each
 * child's LayoutParams.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;

public class AutoSplitLayout2 extends LayoutStrategy {

    /**
     * Tile counts built from one another: 1, 2, 2*2 = 4, 4 + 2 = 6 and 6 + 2 + 1 = 9; the passes
     * compare getSplitCount's result against them as plain numbers.
     */
    private static final int MODE_SINGLE = 1;
    private static final int MODE_DUAL = MODE_SINGLE + 1;
    private static final int MODE_QUAD = MODE_DUAL * MODE_DUAL;
    private static final int MODE_SIX = MODE_QUAD + MODE_DUAL;
    private static final int MODE_NINE = MODE_SIX + MODE_DUAL + MODE_SINGLE;

    public AutoSplitLayout2(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    /**
     * VIDEO_2 and VIDEO_FOCUS_B2S5 give 2, VIDEO_1 and DATA give 1, and every other type falls to
     * the default of 4. A switch on a null enum throws NullPointerException, so layoutType must be
     * set before either pass runs.
     */
    private static int getSplitCount(LayoutType layoutType){
        int splitCount;
        switch (layoutType) {
            case VIDEO_2:
            case VIDEO_FOCUS_B2S5:
                splitCount = MODE_DUAL;
                break;
            case VIDEO_1:
            case DATA:
                splitCount = MODE_SINGLE;
                break;
            default:
                splitCount = MODE_QUAD;
                break;
        }
        return splitCount;
    }

    // Positions the children when not in portrait orientation
    private void layoutCentered(boolean changed, int l, int t, int r, int b, int count) {
        int width = r - l;
        int height = b - t;
        View child;
        int mode = getSplitCount(layoutType);
        if (1 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    // Only the first selected child is placed, at the origin with its own
                    // LayoutParams size; each later child gets an empty rectangle whose corners
                    // coincide.
                    if (i == 0) {
                        layoutChild(child, 0, 0, params.width, params.height);
                    } else {
                        layoutChild(child, params.width, params.height, params.width, params.height);
                    }
                }
            }
        } else if (2 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_DUAL) {
                        int left = i * params.width;
                        // Two tiles sit side by side and are centred vertically: with height 1080
                        // and a 540-pixel tile, top = (1080 - 540) / 2 = 270, and 960-pixel tiles
                        // start at x = 0 and x = 960.
                        int top = (height - params.height) / 2;
                        layoutChild(child, left, top, left + params.width, top + params.height);
                    } else {
                        // Children beyond the tile count collapse to a zero-size rectangle at the
                        // bottom-right corner.
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else if (4 == mode) {
            // Repeats the 16:9 tile width that measureWide derives from half the height, so the
            // 2x2 grid can be centred horizontally: height 1080 gives 960, and width 2400 gives
            // left = 1200 - 960 = 240. When measureWide narrowed the tiles to fit, the difference
            // goes negative and Math.max holds left at 0, e.g. width 1600 gives 800 - 960 = -160.
            int videoWidth = (height / MODE_DUAL * 16) / 9;
            int left = Math.max(0, (width / MODE_DUAL) - videoWidth);
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_QUAD) {
                        int leftTemp = left + (i % MODE_DUAL) * params.width;
                        // Tiles fill row-major: i % 2 picks the column and i / 2 the row, so i = 3
                        // lands at column 1, row 1; rows start at the top edge.
                        int topTemp = (i / MODE_DUAL) * params.height;
                        layoutChild(child, leftTemp, topTemp, leftTemp + params.width, topTemp + params.height);
                    } else {
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else if (6 == mode) {
            int videoHeight = (width / 3 * 9) / 16;
            int top = (height / MODE_DUAL) - videoHeight;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_SIX) {
                        int left2 = (i % 3) * params.width;
                        int top2 = top + (i / 3) * params.height;
                        layoutChild(child, left2, top2, left2 + params.width, top2 + params.height);
                    } else {
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    // Positions the children in portrait orientation
    private void layoutAligned(boolean changed, int l, int t, int r, int b, int count) {
        View child;
        int mode = getSplitCount(layoutType);
        int width = r - l;
        int height = b - t;
        if (1 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                // The first selected child fills the whole area; later ones get zero-size
                // rectangles at (width, height).
                if (i == 0) {
                    layoutChild(child, 0, 0, width, height);
                } else {
                    layoutChild(child, width, height, width, height);
                }
            }
        } else if (2 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_DUAL) {
                        // Tall tiles are centred vertically the same way: height 2400 and a
                        // 960-pixel tile give top = (2400 - 960) / 2 = 720, and tile i spans
                        // params.width * i to params.width * (i + 1).
                        int top = (height - params.height) / 2;
                        layoutChild(child, params.width * i, top, params.width * (i + 1), top + params.height);
                    } else {
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else if (4 == mode) {
            // videoWidth here holds the 9:16 portrait tile height that measureTall derives from
            // half the width: width 1080 gives 540 * 16 / 9 = 960. Subtracting it from half the
            // height centres the two rows, e.g. height 2400 gives top = 1200 - 960 = 240.
            int videoWidth = (width / MODE_DUAL * 16) / 9;
            int top = (height / MODE_DUAL) - videoWidth;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_QUAD) {
                        int left = (i % MODE_DUAL) * params.width;
                        int top2 = (i / MODE_DUAL) * params.height + top;
                        layoutChild(child, left, top2, left + params.width, top2 + params.height);
                    } else {
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else if (6 == mode) {
            int videoHeight = (height / 3 * 9) / 16;
            int left = (width / MODE_DUAL) - videoHeight;
            if (videoHeight > width / MODE_DUAL) {
                left = 0;
            }
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (i < MODE_SIX) {
                        int left2 = left + (i % MODE_DUAL) * params.width;
                        int top2 = (i / MODE_DUAL) * params.height;
                        layoutChild(child, left2, top2, left2 + params.width, top2 + params.height);
                    } else {
                        layoutChild(child, width, height, width, height);
                    }
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    // Measures the children when not in portrait orientation
    private void measureWide(int width, int height, int count) {
        int mode = getSplitCount(layoutType);
        View child;
        if (1 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i == 0) {
                    measureChild(child, width, height);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else if (2 == mode) {
            // Two tiles split the width in half at 16:9, so width 1920 gives 960 x 540 each.
            int rectWidth = width / 2;
            int rectHeight = rectWidth * 9 / 16;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (child != null) {
                    if (i < MODE_DUAL) {
                        measureChild(child, rectWidth, rectHeight);
                    } else {
                        measureChild(child, 0, 0);
                    }
                }
            }
        } else if (4 == mode) {
            // Four tiles are first sized from half the height at 16:9, then narrowed to half the
            // width if wider than that, keeping 16:9 either way. Height 1080 with width 1920 keeps
            // 960 x 540; with width 1600, 960 exceeds 800, so each tile becomes 800 x 450.
            int rectHeight = height / MODE_DUAL;
            int rectWidth = rectHeight * 16 / 9;
            if (rectWidth > width / MODE_DUAL) {
                rectWidth = width / MODE_DUAL;
                rectHeight = rectWidth * 9 / 16;
            }
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i < MODE_QUAD) {
                    measureChild(child, rectWidth, rectHeight);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else if (6 == mode) {
            int rectWidth = width / 3;
            int rectHeight = rectWidth * 9 / 16;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i < MODE_SIX) {
                    measureChild(child, rectWidth, rectHeight);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    // Measures the children in portrait orientation
    private void measureTall(int width, int height, int count) {
        int mode = getSplitCount(layoutType);
        View child;
        if (1 == mode) {
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i == 0) {
                    measureChild(child, width, height);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else if (2 == mode) {
            // Portrait tiles use the inverse 9:16 ratio: width 1080 gives 540 x 960 for each of
            // the two tiles.
            int rectWidth = width / MODE_DUAL;
            int rectHeight = rectWidth * 16 / 9;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i < MODE_DUAL) {
                    measureChild(child, rectWidth, rectHeight);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else if (4 == mode) {
            int rectWidth = width / MODE_DUAL;
            // Four tiles take the same 540 x 960 size as two for a 1080 width; layoutAligned
            // stacks them in two rows and centres the 1920-pixel-tall block.
            int rectHeight = rectWidth * 16 / 9;
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i < MODE_QUAD) {
                    measureChild(child, rectWidth, rectHeight);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else if (6 == mode) {
            int rectHeight = height / 3;
            int rectWidth = rectHeight * 9 / 16;
            width /= MODE_DUAL;
            if (rectWidth > width) {
                rectWidth = width;
            }
            for (int i = 0; i < count; i++) {
                child = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (i < MODE_SIX) {
                    measureChild(child, rectWidth, rectHeight);
                } else {
                    measureChild(child, 0, 0);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        // layoutAllChildren gets the first say; a true result skips the split placement below.
        if (layoutAllChildren(width, height)) {
            return;
        }

        // With nothing selected there is nothing to place, so the method logs and returns without
        // touching any child.
        final int count = selectedIndices.size();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#onMeasure child count=0");
            return;
        }

        // The same isCompactScreen() test as in onMeasure picks the variant, pairing layoutAligned
        // with measureTall and layoutCentered with measureWide so that positions match the sizes
        // given.
        if (isCompactScreen()) {
            layoutAligned(changed, l, t, r, b, count);
        } else {
            layoutCentered(changed, l, t, r, b, count);
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        // A true result from measureAllChildren skips the split sizing below.
        if (measureAllChildren(width, height)) {
            return;
        }

        final int count = selectedIndices.size();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#onMeasure child count=0");
            return;
        }

        if (isCompactScreen()) {
            measureTall(width, height, count);
        } else {
            measureWide(width, height, count);
        }
    }

}
