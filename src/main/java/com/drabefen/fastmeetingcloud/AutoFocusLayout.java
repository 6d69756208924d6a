/*
 * Sizes and places the video views of a MeetingLayout around one focus view, the child named by
 * the first entry of selectedIndices, with the other selected children shown as small tiles.
 * onMeasure gives each child a size that is a fraction of the layout. onLayout then positions each
 * child using the width and height in its layout params. Both methods choose their arrangement
 * from the layout's total child count, not from the length of selectedIndices. Both first let
 * measureAllChildren or layoutAllChildren handle the whole pass, and stop if it reports true.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;

import java.util.List;

/**
 * 自动布局策略
 *
 */

public class AutoFocusLayout extends LayoutStrategy {

    public AutoFocusLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    @Override
    public void onMeasure(int meetingLayoutWidth, int meetingLayoutHeight) {
        // With no selection there is no focus view to size, so measuring is skipped entirely.
        if (selectedIndices == null || selectedIndices.isEmpty()) {
            return;
        }
        // A true result means the base strategy already measured the children, so the focus rules
        // below must not run.
        if (measureAllChildren(meetingLayoutWidth, meetingLayoutHeight)) {
            return;
        }
        // The branch is chosen by the total child count, while the children it measures are looked
        // up through selectedIndices by position.
        int size = mMeetingLayout.getChildCount();
        if (size < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onMeasure child count=0");
            return;
        }
        //屏幕视频总数只有一路，则焦点视频占满整个布局
        if (size == 1) {
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            measureChild(view1, meetingLayoutWidth, meetingLayoutHeight);
        } else if (size == 2) {
            //屏幕视频总数有两路，则焦点视频占满整个布局，另一路视频缩放置于右下角
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            measureChild(view1, meetingLayoutWidth, meetingLayoutHeight);
            View view2 = mMeetingLayout.getChildAt(selectedIndices.get(1));
            // The second view gets a third of each dimension, e.g. a 1200x900 layout gives a
            // 400x300 window over the full-size focus.
            measureChild(view2, meetingLayoutWidth / 3, meetingLayoutHeight / 3);

        } else {
            //当屏幕视频数量超过2路，焦点视频为大画面，其他视频为小画面
            //大画面
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            // Two thirds each way: 1200x900 yields 800x600, leaving a 400-wide column and a
            // 300-high row for the 400x300 tiles measured below.
            measureChild(view1, meetingLayoutWidth * 2 / 3, meetingLayoutHeight * 2 / 3);
            //小画面
            for (int i = 1; i < selectedIndices.size(); i++) {
                View view2 = mMeetingLayout.getChildAt(selectedIndices.get(i));
                measureChild(view2, meetingLayoutWidth / 3, meetingLayoutHeight / 3);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (selectedIndices == null || selectedIndices.isEmpty()) {
            return;
        }
        // Coordinates below are relative to this layout, so only the width and height of the given
        // bounds are used.
        int width = r - l;
        int height = b - t;
        // A true result means the base strategy already placed the children, so nothing below
        // runs.
        if (layoutAllChildren(width, height)) {
            return;
        }
        int size = mMeetingLayout.getChildCount();
        if (size < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onLayout child count=0");
            return;
        }
        //屏幕视频总数只有一路，则焦点视频占满整个布局
        if (size == 1) {
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            if (view1 != null) {
                ViewGroup.LayoutParams lp = view1.getLayoutParams();
                // Left and top are 0, so the params' width and height double as the right and
                // bottom edges.
                layoutChild(view1, 0, 0, lp.width, lp.height);
            }
        } else if (size == 2) {
            //屏幕视频总数有两路，则焦点视频占满整个布局，另一路视频缩放置于右下角
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            if (view1 != null) {
                ViewGroup.LayoutParams lp = view1.getLayoutParams();
                layoutChild(view1, 0, 0, lp.width, lp.height);
            }
            View view2 = mMeetingLayout.getChildAt(selectedIndices.get(1));
            if (view2 != null) {
                ViewGroup.LayoutParams lp = view2.getLayoutParams();
                //小画面位于右下角
                int rightMargin = AppUtils2.dpToPx(mMeetingLayout.getContext(), 16.0F);
                int bottomMargin = rightMargin;
                int left2 = width - lp.width - rightMargin;
                int right2 = left2 + lp.width;
                int top2 = height - lp.height - bottomMargin;
                int bottom2 = top2 + lp.height;
                layoutChild(view2, left2, top2, right2, bottom2);
            }

        } else if (size < 5) {
            //当屏幕视频总数为3，4路时，焦点视频在布局的上方大画面中显示，其他视频在下方从左至右排列
            ViewGroup.LayoutParams lp;
            //大画面
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            if (view1 == null) {
                return;
            }
            lp = view1.getLayoutParams();
            // Centers the focus horizontally: width 1200 and focus width 800 give left 200.
            int firstLeft = (width - lp.width) / 2;
            int firstTop = 0;
            int firstRight = firstLeft + lp.width;
            int firstBottom = firstTop + lp.height;
            layoutChild(view1, firstLeft, firstTop, firstRight, firstBottom);

            int nextLeft;
            // lp still holds the focus params here. With four views the three tiles start at x 0
            // (0, 400, 800 for 400-wide tiles across 1200); with three, the two tiles start under
            // the focus's left edge at 200 and 600, ending at 1000 like the focus.
            nextLeft = size == 4 ? 0 : (width - lp.width) / 2;

            //其他画面
            int nextTop = firstTop + lp.height;
            for (int i = 1; i < selectedIndices.size(); i++) {
                View view2 = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view2 != null) {
                    lp = view2.getLayoutParams();
                    int left = nextLeft + (i - 1) * lp.width;
                    int right = left + lp.width;
                    int bottom = nextTop + lp.height;
                    layoutChild(view2, left, nextTop, right, bottom);
                }
            }
        } else {
            //当屏幕视频数量超过4路时，焦点视频置于左上方，两路小画面置于其右侧，其余视频从左至右置于下方
            ViewGroup.LayoutParams lp;
            //大画面
            View view1 = mMeetingLayout.getChildAt(selectedIndices.get(0));
            if (view1 == null) {
                return;
            }
            lp = view1.getLayoutParams();
            // The focus is anchored at the top-left corner.
            int firstLeft = 0;
            int firstTop = 0;
            int firstRight = firstLeft + lp.width;
            int firstBottom = firstTop + lp.height;
            layoutChild(view1, firstLeft, firstTop, firstRight, firstBottom);

            //其他画面
            int nextTop = firstRight;
            //大画面右侧的两个小画面，上下排列
            for (int i = 1; i < 3; i++) {
                View view2 = mMeetingLayout.getChildAt(selectedIndices.get(i));
                if (view2 != null) {
                    lp = view2.getLayoutParams();
                    int left = nextTop;
                    // Stacks the two side tiles: 300-high tiles sit at y 0 and 300 beside an
                    // 800x600 focus, filling its 600 height.
                    int top = (i - 1) * lp.height;
                    int right = left + lp.width;
                    int bottom = top + lp.height;
                    layoutChild(view2, left, top, right, bottom);
                }
            }

            //从第四个视频起置于大画面下方，超出三个的视频缩为零大小隐藏
            int start = 3;
            // The bottom row starts at the focus height, read again from the focus child.
            int nextBottom = mMeetingLayout.getChildAt(selectedIndices.get(0)).getLayoutParams().height;
            for (int i = start; i < selectedIndices.size(); i++) {
                View view2;
                // Indices 3 to 5 fill the bottom row at x 0, 400 and 800 for 400-wide tiles; any
                // selected child at index 6 or beyond goes to the else branch.
                if (i < 6) {
                    view2 = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    if (view2 != null) {
                        lp = view2.getLayoutParams();
                        int left = (i - start) * lp.width;
                        int top = nextBottom;
                        int right = left + lp.width;
                        int bottom = nextBottom + lp.height;
                        layoutChild(view2, left, top, right, bottom);
                    }
                }
                else {
                    view2 = mMeetingLayout.getChildAt(selectedIndices.get(i));
                    if (view2 != null) {
                        lp = view2.getLayoutParams();
                        // Zero-size bounds at the bottom-right corner leave these extra views with
                        // no visible area.
                        int left = width;
                        int top = height;
                        int right = width;
                        int bottom = height;
                        layoutChild(view2, left, top, right, bottom);
                    }
                }
            }
        }

    }
}
