/*
 * Arranges the meeting's video views in a fixed grid whose tile count comes from the layout type,
 * not from how many views exist. onMeasure and onLayout each defer first to the full-screen
 * handling, then walk the sort list, which gives child indexes in display order, and branch on
 * portrait or landscape. formatLayoutMode turns the layout type into a tile count that picks the
 * grid branch. Views ranked past that count are measured at zero and given a zero-size rectangle
 * at the container's bottom-right corner. Layout places tiles by each child's LayoutParams width
 * and height, and adds centering offsets computed from the container size with the same formulas
 * measure uses.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;

public class FixedSplitLayout extends AbstractLayout {
    /**
     * Tile-count codes compared with the result of formatLayoutMode to pick a grid branch in both
     * orientations.
     */
    private static final int SPLIT_6 = 6;
    private static final int SPLIT_4 = 4;
    private static final int SPLIT_2 = 2;
    private static final int SPLIT_1 = 1;
    private static final int SPLIT_9 = 9;

    public FixedSplitLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    /**
     * 测试所有子View的宽高
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //判断是否属于大屏模式
        if (measureFullScreen(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }
        // sort holds child indexes in display order, and its size bounds the loops below, so a
        // child absent from sort is neither measured nor laid out here.
        int maxNum = sort.size();
        if (maxNum < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#onMeasure child count=0");
            return;
        }
        // Orientation sets the tile aspect: portrait branches build 9:16 tiles, landscape branches
        // 16:9 tiles.
        if (isPortrait()) {
            measurePortrait(widthMeasureSpec, heightMeasureSpec, maxNum);
        } else {
            measureLandscape(widthMeasureSpec, heightMeasureSpec, maxNum);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // When layoutFullScreen returns true, grid layout is skipped, matching the early return in
        // onMeasure.
        if (layoutFullScreen(r - l, b - t)) {
            return;
        }
        final int maxNum = sort.size();
        if (maxNum < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#onMeasure child count=0");
            return;
        }
        if (isPortrait()) {
            layoutPortrait(changed, l, t, r, b, maxNum);
        } else {
            layoutLandscape(changed, l, t, r, b, maxNum);
        }
    }

    /**
     * 竖屏情况下，简易测试子VIEW
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     * @param maxNum            最大数量
     */
    private void measurePortrait(int widthMeasureSpec, int heightMeasureSpec, int maxNum) {
        int format = formatLayoutMode(layoutType);
        if (SPLIT_1 == format) {
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    // The first ranked view gets the whole width and height specs; every later
                    // view is measured at 0 by 0.
                    measureChild(view, widthMeasureSpec, heightMeasureSpec);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_2 == format) {
            //竖排2个
            int itWidth = widthMeasureSpec / 2;
            // Two side-by-side portrait tiles, each half the width with a height of 16/9 of that;
            // e.g. a width of 1080 gives 540 by 960.
            int h = (itWidth * 16 / 9);
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i < 2) {
                    measureChild(view, itWidth, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_4 == format) {
            //4个     2*2
            int itWidth = widthMeasureSpec / 2;
            // Same tile size as the two-tile case, arranged two per row in two rows.
            int h = itWidth * 16 / 9;
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i < 4) {
                    measureChild(view, itWidth, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_6 == format) {
            //6个     2*3
            int h = heightMeasureSpec / 3;
            // Three rows share the height and the width follows at 9:16, capped at half the width
            // so two columns fit; e.g. 1080 by 1920 gives 640-tall rows and 360-wide tiles, under
            // the 540 cap.
            int w = h * 9 / 16;
            int itWidth = widthMeasureSpec / 2;
            if (w > itWidth) {
                w = itWidth;
            }

            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i < 6) {
                    measureChild(view, w, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else {
            // An unmatched format is logged and no child is measured.
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    /**
     * 竖屏情况下，布局子VIEW
     *
     * @param changed 是否发生变化了
     * @param l       layout定点左坐标
     * @param t       layout定点上坐标
     * @param r       layout定点右坐标
     * @param b       layout定点下坐标
     * @param maxNum  最大数量
     */
    private void layoutPortrait(boolean changed, int l, int t, int r, int b, int maxNum) {
        int format = formatLayoutMode(layoutType);
        final int w = r - l;
        final int h = b - t;
        if (SPLIT_1 == format) {
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    // The first view fills the container; the others collapse to a zero-size
                    // rectangle at (w, h), the bottom-right corner.
                    layoutChild(view, 0, 0, w, h);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else if (SPLIT_2 == format) {
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 2) {
                    // Centers the row vertically; e.g. a container height of 1920 and a 960-tall
                    // tile give y = 480.
                    int y = (h - params.height) / 2;
                    layoutChild(view, params.width * i, y, params.width * (i + 1), y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else if (SPLIT_4 == format) {
            int itWidth = w / 2;
            int height = itWidth * 16 / 9;
            // h / 2 - height equals (h - 2 * height) / 2, which centers the two rows; e.g. 1080 by
            // 2340 gives 960-tall tiles and marginTop 210, and if two rows exceed h the value goes
            // negative.
            int marginTop = h / 2 - height;
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 4) {
                    // i % 2 picks the column and i / 2 the row, filling left to right, top to
                    // bottom.
                    int x = (i % 2) * params.width;
                    int y = i / 2 * params.height + marginTop;
                    layoutChild(view, x, y, x + params.width, y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else if (SPLIT_6 == format) {
            int height = h / 3;
            int width = height * 9 / 16;
            int itWidth = w / 2;
            if (width > itWidth) {
                width = itWidth;
            }
            // Shifts the left column so the two columns meet at the vertical center line; e.g.
            // 1080 by 1920 gives x = 540 - 360 = 180, with columns at 180 and 540.
            int x = itWidth - width;
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 6) {
                    int start = (i % 2) * params.width + x;
                    int y = i / 2 * params.height;
                    layoutChild(view, start, y, start + params.width, y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    private void measureLandscape(int widthMeasureSpec, int heightMeasureSpec, int childCount) {
        int format = formatLayoutMode(layoutType);
        if (SPLIT_1 == format) {
            for (int i = 0; i < childCount; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    measureChild(view, widthMeasureSpec, heightMeasureSpec);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_2 == format) {
            int itWidth = widthMeasureSpec / 2;
            // Landscape pair: each tile is half the width at 16:9; e.g. a width of 1920 gives 960
            // by 540.
            int h = (itWidth * 9 / 16);
            for (int i = 0; i < childCount; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                if (i < 2) {
                    measureChild(view, itWidth, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_4 == format) {
            int h = heightMeasureSpec / 2;
            // 2 by 2 tiles take half the height and 16/9 of it as width; e.g. a height of 1080
            // gives 540 tall by 960 wide.
            int w = (h * 16 / 9);
            for (int i = 0; i < childCount; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i < 4) {
                    measureChild(view, w, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else if (SPLIT_6 == format) {
            // 6 items  3*2
            int w = widthMeasureSpec / 3;
            // Three columns of a third of the width at 16:9; e.g. 1920 wide gives 640 by 360 tiles
            // in two rows.
            int h = (w * 9 / 16);
            for (int i = 0; i < childCount; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (i < 6) {
                    measureChild(view, w, h);
                } else {
                    measureChild(view, 0, 0);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    private void layoutLandscape(boolean changed, int l, int t, int r, int b, int maxNum) {
        final int w = r - l;
        final int h = b - t;
        int format = formatLayoutMode(layoutType);
        if (SPLIT_1 == format) {
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (null == view) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i == 0) {
                    // The single view is placed by its own params rather than the container size,
                    // and the others collapse to a zero-size point at (params.width,
                    // params.height).
                    layoutChild(view, 0, 0, params.width, params.height);
                } else {
                    layoutChild(view, params.width, params.height, params.width, params.height);
                }
            }
        } else if (SPLIT_2 == format) {
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (null == view) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 2) {
                    int x = i * params.width;
                    // Vertical centering; e.g. a height of 1080 and a 540-tall tile give y = 270.
                    int y = (h - params.height) / 2;
                    layoutChild(view, x, y, x + params.width, y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else if (SPLIT_4 == format) {
            // height is (h / 2) * 16 / 9, the same value measureLandscape uses as the tile width,
            // so x = halfWidth - height makes the two columns meet at the center line; e.g. 2400
            // by 1080 gives 960 and x = 240.
            int height = (h / 2) * 16 / 9;
            int halfWidth = w / 2;
            int x = halfWidth - height;
            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (null == view) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 4) {
                    int j = (i % 2) * params.width + x;
                    int y = i / 2 * params.height;
                    layoutChild(view, j, y, j + params.width, y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else if (SPLIT_6 == format) {
            int height = (w / 3) * 9 / 16;
            // Centers the two rows vertically; e.g. 1920 by 1080 gives a row height of 360 and
            // marginTop = 540 - 360 = 180.
            int marginTop = h / 2 - height;

            for (int i = 0; i < maxNum; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (null == view) {
                    continue;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (i < 6) {
                    // i % 3 picks the column and i / 3 the row.
                    int x = (i % 3) * params.width;
                    int y = i / 3 * params.height + marginTop;
                    layoutChild(view, x, y, x + params.width, y + params.height);
                } else {
                    layoutChild(view, w, h, w, h);
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    /**
     * 转换布局类型为 子VIEW数量
     *
     * @param layoutType 布局类型
     * @return 子VIEW数量
     */
    private static int formatLayoutMode(LayoutType layoutType) {
        // Switching on an enum throws NullPointerException when layoutType is null; any type not
        // listed falls to SPLIT_4.
        switch (layoutType) {
            case VIDEO_1:
            case DATA:
                return SPLIT_1;
            case VIDEO_2:
            case VIDEO_FOCUS_B2S5:
                return SPLIT_2;
            default:
                return SPLIT_4;
        }
    }
}
