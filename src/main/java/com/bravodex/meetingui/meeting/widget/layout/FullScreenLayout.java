/*
 * Shows a single view at full size. The first view in sort order receives the full measure specs
 * and is placed at the origin. The other views are measured at zero and laid out as empty
 * rectangles at the point given by their own LayoutParams width and height. Both passes return
 * early when the full-screen check returns true or there are no children.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.meetingui.meeting.widget.MeetingLayout;

public class FullScreenLayout extends AbstractLayout {

    public FullScreenLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //判断是否属于大屏模式
        if (measureFullScreen(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }
        int childCount = meetingLayout.getChildCount();
        if (childCount < 1 || sort.size() < 1) {
            return;
        }
        // Measuring follows the sort order used by layout, so the child that gets the full size
        // is the one placed at the origin.
        for (int i = 0; i < childCount; i++) {
            View child = meetingLayout.getChildAt(sort.get(i));
            if (child == null) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChild(child, 0, 0);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = r - l;
        final int h = b - t;
        // The full-screen check runs before the child count check, so it applies even to an empty
        // container.
        if (layoutFullScreen(w, h)) {
            return;
        }
        int childCount = meetingLayout.getChildCount();
        if (childCount < 1 || sort.size() < 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = meetingLayout.getChildAt(sort.get(i));
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Later views get a zero-width, zero-height rectangle, so they take no visible space.
            if (i > 0) {
                view.layout(params.width, params.height, params.width, params.height);
            } else {
                // The first view spans from the origin to its LayoutParams width and height.
                view.layout(0, 0, params.width, params.height);
            }
        }
    }
}
