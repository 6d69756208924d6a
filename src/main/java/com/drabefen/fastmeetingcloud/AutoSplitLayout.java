/*
 * Arranges the selected meeting views in a split grid whose shape depends on the container's child
 * count and on whether isCompactScreen() reports a portrait screen. onMeasure requests 16:9 or
 * 9:16 tile sizes derived from the container size, then onLayout places each child from the width
 * and height its LayoutParams carry. Both passes do nothing when selectedIndices is null or empty,
 * or when the inherited measureAllChildren or layoutAllChildren returns true. Branches are chosen
 * by child count but read positions from selectedIndices, which must hold at least as many entries
 * as the branch reads. From five children on, only the first six selected get a cell and the rest
 * are sized and placed at zero.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;

public class AutoSplitLayout extends LayoutStrategy {

    public AutoSplitLayout(MeetingLayout layout) {
        super(layout);
    }

    /**
     * Positions are computed from each child's params size; l and t only serve to derive width and
     * height, so every position is relative to the container's own origin.
     */
    private void layoutLandscape(boolean changed, int l, int t, int r, int b) {
        int childCount = mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.logTagged("MeetingLayout", "AutoSplitLayout#layoutLandscape child count=0");
            return;
        }
        int width = r - l;
        int height = b - t;
        // A single child is always child 0 rather than the first selected index, pinned at the
        // top-left corner at its own params size.
        if (childCount == 1) {
            View view = mMeetingLayout.getChildAt(0);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int left = 0;
                int top = 0;
                layoutChild(view, left, top, left + params.width, top + params.height);
            }
        } else if (childCount == 2) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Two tiles sit side by side, centred vertically: in a 1920x1080 container
                    // with 960x540 tiles the tops are (1080-540)/2 = 270 and the lefts 0 and 960.
                    int left = i * params.width;
                    int top = (height - params.height) / 2;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }
        } else if (childCount == 3) {
            for (int i = 0; i < 2; i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // The first two of three children form a row centred horizontally; with
                    // 960-wide tiles in a 1920 container startX is (1920-1920)/2 = 0.
                    int startX = (width - params.width * 2) / 2;
                    int left = startX + i * params.width;
                    int top = 0;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }

            // the third child fills the rest of the height below the first row
            View view = mMeetingLayout.getChildAt(selectedIndices.get(2));
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // It is centred horizontally, e.g. (1920-960)/2 = 480, and starts at its own
                // params height, which stands in for the height of the first row.
                int left = (width - params.width) / 2;
                int top = params.height;
                layoutChild(view, left, top, left + params.width, height);
            }
        } else if (childCount == 4) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // The start position is recomputed from half the height at 16:9 instead of
                    // from params: 1080/2 = 540, 540*16/9 = 960, so startX = 960-960 = 0 and the
                    // 2x2 grid is centred on a 1920-wide screen.
                    int row = height / 2;
                    int column = row * 16 / 9;
                    int startX = width / 2 - column;

                    int left = startX + (i % 2) * params.width;
                    int top = (i / 2) * params.height;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }
        } else {
            // Five or more children use three columns; here row holds the tile width and column
            // the tile height, so on 1920x1080 tiles are 640 by 360 and startY = 540-360 = 180,
            // centring two rows spanning 180 to 900.
            int row = width / 3;
            int column = row * 9 / 16;
            int startY = height / 2 - column;
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (i < 6) {
                        int left = (i % 3) * params.width;
                        int top = startY + (i / 3) * params.height;
                        layoutChild(view, left, top, left + params.width, top + params.height);
                    } else {
                        // Children past the sixth get a zero-size box at the bottom-right corner,
                        // so they remain children but take no visible space.
                        layoutChild(view, width, height, width, height);
                    }
                }
            }
        }
    }

    /**
     * Portrait counterpart of layoutLandscape, using the same params-driven placement; the
     * single-child case also logs when child 0 is missing.
     */
    private void layoutPortrait(boolean changed, int l, int t, int r, int b) {

        int childCount = mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.logTagged("MeetingLayout", "AutoSplitLayout#layoutPortrait child count=0");
            return;
        }

        int width = r - l;
        int height = b - t;
        if (childCount == 1) {
            View view = mMeetingLayout.getChildAt(0);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int left = 0;
                int top = 0;
                layoutChild(view, left, top, left + params.width, top + params.height);
            } else {
                AppUtils2.logTagged("MeetingLayout", "child is null!");
            }
        } else if (childCount == 2) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Side-by-side tiles centred vertically: 540x960 tiles in a 1080x1920
                    // container get top (1920-960)/2 = 480 and lefts 0 and 540.
                    int top = (height - params.height) / 2;
                    int left = i * params.width;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }
        } else if (childCount == 3) {
            // The row height comes from the first selected child; if it or its params are missing,
            // the whole three-child layout is skipped.
            int itemHeight = 0;
            View heightView = mMeetingLayout.getChildAt(selectedIndices.get(0));
            if (heightView != null && heightView.getLayoutParams() != null) {
                itemHeight = heightView.getLayoutParams().height;
            } else {
                return;
            }
            ViewGroup.LayoutParams params = null;
            // Centres two rows vertically: with 960-high tiles in a 1920 container, top is
            // (1920-1920)/2 = 0.
            int top = (height - itemHeight * 2) / 2;
            for (int i = 0; i < 2; i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    params = view.getLayoutParams();
                    int left = i * params.width;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }

            // params stays null only when neither top-row child exists, and the third row needs a
            // height from one of them.
            if (params == null) return;

            // The third child sits one row height lower and is centred horizontally: (1080-540)/2
            // = 270.
            int secondTop = top + params.height;
            View view = mMeetingLayout.getChildAt(selectedIndices.get(2));
            if (view != null) {
                params = view.getLayoutParams();
                int left = (width - params.width) / 2;
                layoutChild(view, left, secondTop, left + params.width, secondTop + params.height);
            }

        } else if (childCount == 4) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // startY is derived from half the width at 9:16 rather than from params:
                    // 1080/2 = 540, 540*16/9 = 960, so on a 1920-high screen startY = 960-960 = 0.
                    int row = width / 2;
                    int column = row * 16 / 9;
                    int startY = height / 2 - column;
                    int top = startY + (i / 2) * params.height;
                    int left = (i % 2) * params.width;
                    layoutChild(view, left, top, left + params.width, top + params.height);
                }
            }

        } else {
            // Five or more children use two columns of 9:16 tiles one third of the height tall:
            // 1920/3 = 640 gives 360-wide tiles and startX = 540-360 = 180; the width/2 cap keeps
            // both columns on screen, e.g. width 600 cuts 360 to 300 and startX to 0.
            int row = height / 3;
            int column = row * 9 / 16;
            if (column > width / 2) {
                column = width / 2;
            }
            int startX = width / 2 - column;
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (i < 6) {
                        int left = startX + (i % 2) * params.width;
                        int top = (i / 2) * params.height;
                        layoutChild(view, left, top, left + params.width, top + params.height);
                    } else {
                        // As in landscape, children past the sixth collapse to a zero-size box at
                        // the bottom-right corner.
                        layoutChild(view, width, height, width, height);
                    }
                }
            }
        }
    }

    /**
     * Each branch derives one tile size from the container and passes it to measureChild for the
     * children it handles, truncating at every integer division.
     */
    private void measureLandscape(int width, int height) {
        int childCount = mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.logTagged("MeetingLayout", "AutoSplitLayout#measureLandscape child count=0");
            return;
        }
        if (childCount == 1) {
            View view = mMeetingLayout.getChildAt(0);

            measureChild(view, width, height);
        } else if (childCount == 2) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                // Two children split the width: 1920/2 = 960 wide and 960*9/16 = 540 high.
                int column = width / 2;
                int row = column * 9 / 16;
                measureChild(view, column, row);
            }
        } else if (childCount == 3 || childCount == 4) {
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                // Three and four children share one size, half the height and 16:9: 1080/2 = 540
                // high and 540*16/9 = 960 wide, giving a 2x2 set of cells.
                int row = height / 2;
                int column = row * 16 / 9;
                measureChild(view, column, row);
            }
        } else {
            // Three columns across the width: 1920/3 = 640 wide, then 640*9/16 = 360 high.
            int column = width / 3;
            int row = column * 9 / 16;

            for (int i = 0; i < selectedIndices.size(); i++) {
                if (i < 6) {
                    View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    measureChild(view, column, row);
                } else {
                    View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    // Children past the sixth are measured at 0 by 0 so they take no space.
                    measureChild(view, 0 , 0);
                }
            }
        }
    }

    /**
     * Portrait tiles are 9:16; for two to four children each is half the width wide.
     */
    private void measurePortrait(int width, int height) {
        int childCount = mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.logTagged("MeetingLayout", "AutoSplitLayout#measurePortrait child count=0");
            return;
        }
        if (childCount == 1) {
            View view = mMeetingLayout.getChildAt(selectedIndices.get(0));
            measureChild(view, width, height);
        } else if (childCount == 2) {
            int column = width / 2;
            // Half the width at 9:16: 1080/2 = 540 wide and 540*16/9 = 960 high.
            int size = column * 16 / 9;
            for (int i = 0; i < selectedIndices.size(); i++) {
                measureChild(mMeetingLayout.getChildAt(i), column, size);
            }
        } else if (childCount == 3) {
            int column = width / 2;
            int row = column * 16 / 9;
            for (int i = 0; i < selectedIndices.size(); i++) {
                View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                measureChild(view, column, row);
            }
        } else if (childCount == 4) {
            int column = width / 2;
            int row = column * 16 / 9;
            for (int i = 0; i < selectedIndices.size(); i++) {
                measureChild(mMeetingLayout.getChildAt(i), column, row);
            }
        } else {
            // Tiles are a third of the height tall with width capped at half the container so two
            // columns fit, matching the arithmetic in layoutPortrait.
            int row = height / 3;
            int column = row * 9 / 16;
            if (column > width / 2) {
                column = width / 2;
            }

            for (int i = 0; i < selectedIndices.size(); i++) {
                if (i < 6) {
                    View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    measureChild(view, column, row);
                } else {
                    View view = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    measureChild(view, 0 , 0);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (selectedIndices == null || selectedIndices.isEmpty()) {
            return;
        }
        int width = r - l;
        int height = b - t;
        // A true result means the inherited strategy has already placed the children, so the split
        // grid is not applied.
        if (layoutAllChildren(width, height)) {
            return;
        }
        // onMeasure makes the same isCompactScreen() test, so both passes follow the same branch
        // while its answer does not change between them.
        boolean isPortrait = isCompactScreen();
        if (isPortrait) {
            layoutPortrait(changed, l, t, r, b);
        } else {
            layoutLandscape(changed, l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        if (selectedIndices == null || selectedIndices.isEmpty()) {
            return;
        }
        // Same short-circuit as onLayout: when measureAllChildren returns true, no split sizes are
        // requested.
        if (measureAllChildren(width, height)) {
            return;
        }
        boolean isPortrait = isCompactScreen();
        if (isPortrait) {
            measurePortrait(width, height);
        } else {
            measureLandscape(width, height);
        }
    }

}
