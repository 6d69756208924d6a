/*
 * Lays out one main view with smaller views around it, choosing the shape from the container's
 * child count. onMeasure gives the first view in sort order the full specs when there are one or
 * two children and two thirds of them otherwise, with the others at one third. onLayout places
 * views by each child's LayoutParams width and height. With two children the second floats over
 * the bottom-right corner of the first; with three or four the main view sits on top with a row
 * beneath; with five or more it sits top-left with two views to its right, three below it, and the
 * rest moved out of view.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.utils.Utils;

public class FocusLayout extends AbstractLayout {

    public FocusLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null or empty sort list skips measuring entirely, before the full-screen check.
        if (sort == null || sort.isEmpty()) {
            return;
        }
        //判断是否属于大屏模式
        if (measureFullScreen(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }
        // The shape is picked from getChildCount, while the views themselves are looked up through
        // sort.
        int childCount = meetingLayout.getChildCount();
        if (childCount < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onMeasure child count=0");
            return;
        }
        if (childCount == 1) {
            View child = meetingLayout.getChildAt(sort.get(0));
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        } else if (childCount == 2) {
            View child0 = meetingLayout.getChildAt(sort.get(0));
            measureChild(child0, widthMeasureSpec, heightMeasureSpec);
            View child1 = meetingLayout.getChildAt(sort.get(1));
            // The second view is measured at a third of each spec and is later laid over the
            // first.
            measureChild(child1, widthMeasureSpec / 3, heightMeasureSpec / 3);
        } else {
            View child0 = meetingLayout.getChildAt(sort.get(0));
            // With three or more children the main view takes two thirds of each spec and every
            // other ranked view a third.
            measureChild(child0, widthMeasureSpec * 2 / 3, heightMeasureSpec * 2 / 3);
            for (int i = 1; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                measureChild(child, widthMeasureSpec / 3, heightMeasureSpec / 3);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (sort == null || sort.isEmpty()) {
            return;
        }
        final int w = r - l;
        final int h = b - t;
        if (layoutFullScreen(w, h)) {
            return;
        }
        int childCount = meetingLayout.getChildCount();
        if (childCount < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onLayout child count=0");
            return;
        }
        if (childCount == 1) {
            View view = meetingLayout.getChildAt(sort.get(0));
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                layoutChild(view, 0, 0, params.width, params.height);
            }
        } else if (childCount == 2) {
            View view = meetingLayout.getChildAt(sort.get(0));
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                layoutChild(view, 0, 0, params.width, params.height);
            }
            View view1 = meetingLayout.getChildAt(sort.get(1));
            if (view1 != null) {
                ViewGroup.LayoutParams params1 = view1.getLayoutParams();
                // Places the second view so its right and bottom edges sit Utils.dp2px(16) in from
                // the container's edges; e.g. w = 1080, a 360-wide view and a 48 inset give startX
                // = 672.
                final int dp = Utils.dp2px(meetingLayout.getContext(), 16);
                final int startX = w - params1.width - dp;
                final int startY = h - params1.height - dp;
                layoutChild(view1, startX, startY, startX + params1.width, startY + params1.height);
            }
        } else if (childCount < 5) {
            View view0 = meetingLayout.getChildAt(sort.get(0));
            if (view0 == null) {
                return;
            }
            ViewGroup.LayoutParams params = view0.getLayoutParams();
            // Centers the main view horizontally at the top.
            int startX = (w - params.width) / 2;
            int startY = 0;
            layoutChild(view0, startX, startY, startX + params.width, startY + params.height);

            // With four children the three small views start at the left edge; with three, the two
            // small views start under the main view's left edge, e.g. w = 1080 and a 720-wide main
            // view give startX = 180, so 360-wide tiles sit at 180 and 540.
            if (childCount == 4) {
                startX = 0;
            }
            // The row of small views starts at the main view's bottom edge.
            int htTop = params.height;
            for (int i = 1; i < sort.size(); i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                params = view.getLayoutParams();
                int offsetX = (i - 1) * params.width;

                layoutChild(view, startX + offsetX, htTop, startX + offsetX + params.width, htTop + params.height);
            }
        } else {

            View view0 = meetingLayout.getChildAt(sort.get(0));
            if (view0 == null) {
                return;
            }
            ViewGroup.LayoutParams params = view0.getLayoutParams();
            int left = 0;
            int top = 0;
            layoutChild(view0, left, top, left + params.width, top + params.height);
            // Views 1 and 2 stack from the top in a column starting at the main view's right edge.
            left = params.width;
            int wtTop;
            for (int i = 1; i < 3; i++) {
                View view = meetingLayout.getChildAt(sort.get(i));
                if (view == null) {
                    continue;
                }
                params = view.getLayoutParams();
                int offsetY = (i - 1) * params.height;

                layoutChild(view, left, offsetY, left + params.width, offsetY + params.height);
            }
            // The lower row starts at the main view's bottom edge.
            wtTop = meetingLayout.getChildAt(sort.get(0)).getLayoutParams().height;
            for (int i = 3; i < sort.size(); i++) {
                if (i < 6) {
                    View view1 = meetingLayout.getChildAt(sort.get(i));
                    if (view1 == null) {
                        continue;
                    }
                    ViewGroup.LayoutParams params1 = view1.getLayoutParams();
                    // offsetY holds a horizontal offset, the column (i - 3) times the tile width;
                    // e.g. 360-wide tiles go at x = 0, 360 and 720.
                    int offsetY = (i - 3) * params1.width;
                    layoutChild(view1, offsetY, wtTop, offsetY + params1.width, wtTop + params1.height);
                } else {
                    // 超出的子VIEW移出可见区域
                    View view1 = meetingLayout.getChildAt(sort.get(i));
                    if (view1 != null) {
                        layoutChild(view1, w, h, w, h);
                    }
                }

            }
        }
    }
}
