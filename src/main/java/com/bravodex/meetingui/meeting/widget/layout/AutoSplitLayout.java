/*
 * Splits the MeetingLayout area into an even grid of tiles, choosing the grid by child count and
 * screen orientation. onMeasure and onLayout first defer to the base class's full-screen handling.
 * Otherwise each delegates to a portrait or landscape method: measure sets every tile's size
 * through LayoutParams, and layout reads those sizes back to centre the rows. Tiles keep a 9:16
 * ratio in portrait and 16:9 in landscape. With more than four children only the first six sort
 * entries are shown; the rest are measured to zero and parked at the bottom-right corner.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.utils.Utils;

/**
 * 等分布局管理策略：画面会自动的平均分布于N个格子中
 */
public class AutoSplitLayout extends AbstractLayout {
    public AutoSplitLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty order returns before the full-screen check, so nothing is measured at all.
        if (sort == null || sort.isEmpty()) {
            return;
        }
        // 判断是否有视频全屏要处理
        if (measureFullScreen(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }

        // 是否在竖屏
        if (isPortrait()) {
            // 竖屏时
            measurePortrait(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 横屏
            measureLandscape(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The full-screen check gets the size rather than the bounds because children are
        // positioned in the layout's own coordinates starting at 0,0.
        if (sort == null || sort.isEmpty()) {
            return;
        }
        // 判断是否有视频全屏要处理
        if (layoutFullScreen(right - left, bottom - top)) {
            return;
        }

        // 是否在竖屏
        if (isPortrait()) {
            // 竖屏时
            layoutPortrait(changed, left, top, right, bottom);
        } else {
            // 横屏
            layoutLandscape(changed, left, top, right, bottom);
        }
    }

    /**
     * 竖屏时
     */
    private void measurePortrait(int w, int h) {
        // The child count picks the branch while the loops walk sort, so sort is assumed to list
        // one index per child.
        int count = meetingLayout.getChildCount();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#measurePortrait child count=0");
            return;
        }

        if (count == 1) {
            // 只有1个
            View child = meetingLayout.getChildAt(sort.get(0));
            // A single child fills the whole area.
            measureChild(child, w, h);
        } else if (count == 2) {
            // 只有2个
            // 宽的一半
            int hWidth = w / 2;
            // 高：根据9:16的比例进行计算
            int height = hWidth * 16 / 9;
            // Two tiles side by side, each half the width with a 9:16 height; w=1080 gives
            // 540x960.
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(i);
                measureChild(child, hWidth, height);
            }
        } else if (count == 3) {
            // 只有3个
            // 宽的一半
            int hWidth = w / 2;
            // 高：根据9:16的比例进行计算
            int height = hWidth * 16 / 9;
            // Three tiles use the same half-width 9:16 size as two; layout puts two in a row and
            // the third centred below.
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                measureChild(child, hWidth, height);
            }
        } else if (count == 4) {
            // 只有4个。无论是什么，强制平均分成四等份
            // 宽的一半
            int hWidth = w / 2;
            // 高：根据9:16的比例进行计算
            int height = hWidth * 16 / 9;
            // Four tiles share the half-width 9:16 size and form a 2x2 block.
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(i);
                measureChild(child, hWidth, height);
            }
        } else {
            // 竖屏时，只让6个宫格显示
            // 高
            int height2 = h / 3;
            // 宽：根据9:16的比例进行计算
            int width2 = height2 * 9 / 16;
            // Three rows of two: the row height is a third of the height and the width follows
            // 9:16, capped at half the width so two columns fit. For 1080x1920 the height is 640
            // and the width 360 (under 540), giving 360x640 tiles.
            int tempWidth = w / 2;
            int width = width2 > tempWidth ? tempWidth : width2;

            for (int i = 0; i < sort.size(); i++) {
                // Only the first six sort entries get a tile; later entries are measured to zero.
                if (i < 6) {
                    View child = meetingLayout.getChildAt(sort.get(i));
                    measureChild(child, width, height2);
                } else {
                    // 6后的全部隐藏。如需竖屏时能支持6个以上的宫格，则需要改此处逻辑和此类中相关方法
                    View child = meetingLayout.getChildAt(sort.get(i));
                    measureChild(child, 0, 0);
                }
            }
        }
    }

    /**
     * 竖屏
     */
    private void layoutPortrait(boolean changed, int l, int t, int r, int b) {
        int count = meetingLayout.getChildCount();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#layoutPortrait child count=0");
            return;
        }

        // lw and lh are the layout's size; every position below is relative to its own top-left
        // corner.
        int lw = r - l;
        int lh = b - t;
        if (count == 1) {
            // 只有1个
            View child = meetingLayout.getChildAt(0);
            if (child != null) {
                ViewGroup.LayoutParams p = child.getLayoutParams();
                // The lone child is placed at the origin with the size set during measure.
                layoutChild(child, 0, 0, p.width, p.height);
            } else {
                Utils.logD("MeetingLayout", "child is null!");
            }

        } else if (count == 2) {
            // 只有2个
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    // The row is centred vertically and tiles touch edge to edge from x=0; lh=1920
                    // with 960-high tiles gives top 480, and the second tile spans 540 to 1080.
                    int top = (lh - p.height) / 2;
                    layoutChild(child, p.width * i, top, p.width * (i + 1), top + p.height);
                }
            }

        } else if (count == 3) {
            // 只有3个
            // 获取第一个子控件的布局高度
            View first = meetingLayout.getChildAt(sort.get(0));
            // The first tile's height centres two stacked rows; lh=1920 with 960-high tiles gives
            // top0 = 0.
            if (first != null && first.getLayoutParams() != null) {
                ViewGroup.LayoutParams p0 = first.getLayoutParams();
                // 2个放在一排，1个放在下边的一排
                int top0 = (lh - p0.height * 2) / 2;
                ViewGroup.LayoutParams p = null;
                // 放前2个
                for (int i = 0, size = 2; i < size; i++) {
                    View child = meetingLayout.getChildAt(sort.get(i));
                    if (child != null) {
                        p = child.getLayoutParams();
                        layoutChild(child, p.width * i, top0, p.width * (i + 1), p.height + top0);
                    }
                }
                // p stays null only when neither of the first two children exists; in that case
                // the third is not placed either.
                if (p == null) {
                    return;
                }

                // 放第3个
                top0 += p.height;
                // The third tile sits below the first row, centred horizontally; lw=1080 with a
                // width of 540 gives left 270.
                View child = meetingLayout.getChildAt(sort.get(2));
                if (child != null) {
                    ViewGroup.LayoutParams p0_0 = child.getLayoutParams();
                    int left0 = (lw - p0_0.width) / 2;
                    layoutChild(child, left0, top0, left0 + p0_0.width, top0 + p0_0.height);
                }


            }
        } else if (count == 4) {
            // 只有4个。无论是什么，强制平均分成四等份
            // 宽的一半
            int hWidth = lw / 2;
            // 高：根据9:16的比例进行计算
            int height = hWidth * 16 / 9;
            // top
            int top0 = lh / 2 - height;
            // The tile height is recomputed from the layout width so that top0 = lh/2 - height
            // centres the 2x2 block; 1080x1920 gives 540x960 tiles and top0 0. Index i goes to
            // column i%2 and row i/2.
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    int left = (i % 2) * p.width;
                    int top = top0 + (i / 2) * p.height;
                    layoutChild(child, left, top, left + p.width, top + p.height);
                }
            }

        } else {
            // 竖屏时，只让6个宫格显示
            // 高
            int height2 = lh / 3;
            // 宽：根据9:16的比例进行计算
            int width2 = height2 * 9 / 16;
            int tempWidth = lw / 2;
            int width = width2 > tempWidth ? tempWidth : width2;

            // left0 is the gap between one tile width and half the layout width, which centres the
            // two columns; 1080x1920 gives left0 = 540 - 360 = 180 and columns at 180 and 540.
            // Rows start at top 0.
            int left0 = tempWidth - width;
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    // 应该有6个有限显示的位置
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    // The first six entries fill column i%2 and row i/2; later entries get a
                    // zero-sized box at the corner (lw, lh).
                    if (i < 6) {
                        int left = left0 + (i % 2) * p.width;
                        int top = (i / 2) * p.height;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else {
                        // 6后的全部隐藏。如需竖屏时能支持6个以上的宫格，则需要改此处逻辑和此类中相关方法
                        layoutChild(child, lw, lh, lw, lh);
                    }
                }
            }
        }
    }

    /**
     * 横屏
     */
    private void measureLandscape(int w, int h) {
        // 1.1.如果你在横屏时,画面只有1个，则全屏显示
        // 1.2如果你在横屏时,画面只有2个，则横向平均分成两份
        // 1.3如果你在横屏时,画面只有3个，则有一行放2个，下一行放1个
        // 1.4如果你在横屏时,画面只有4个，则平均放在四个位置
        // 1.5 如果你在横屏时,画面超过4个，则最多展现你前面的6个画面(3*2)，剩下的隐藏

        int count = meetingLayout.getChildCount();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#measureLandscape child count=0");
            return;
        }

        if (count == 1) {
            // 只有1个
            View child = meetingLayout.getChildAt(0);
            // A single child fills the whole area.
            measureChild(child, w, h);
        } else if (count == 2) {
            // 只有2个
            int wifth2 = w / 2;
            // Two halves with a 16:9 height; w=1920 gives 960x540.
            int height = wifth2 * 9 / 16;
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                measureChild(child, wifth2, height);
            }
        } else if (count == 3 || count == 4) {
            // 只有3个或4个
            int height2 = h / 2;
            // Three or four children share a two-row grid: the height is half the layout height
            // and the width follows 16:9; h=1080 gives 960x540.
            int width2 = height2 * 16 / 9;

            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                measureChild(child, width2, height2);
            }
        } else {
            // 横屏时，只让6个宫格显示
            // 宽
            int width2 = w / 3;
            // 高：根据16:9的比例进行计算
            int height2 = width2 * 9 / 16;

            // Three columns of 16:9 tiles; w=1920 gives 640x360. Sort entries past the sixth are
            // measured to zero.
            for (int i = 0; i < sort.size(); i++) {
                if (i < 6) {
                    View child = meetingLayout.getChildAt(sort.get(i));
                    measureChild(child, width2, height2);
                } else {
                    // 6后的全部隐藏。如需横屏时能支持6个以上的宫格，则需要改此处逻辑和此类中相关方法
                    View child = meetingLayout.getChildAt(sort.get(i));
                    measureChild(child, 0, 0);
                }
            }
        }
    }


    /**
     * 横屏
     */
    private void layoutLandscape(boolean changed, int l, int t, int r, int b) {
        int count = meetingLayout.getChildCount();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoSplitLayout#layoutLandscape child count=0");
            return;
        }
        int lw = r - l;
        int lh = b - t;

        if (count == 1) {
            // 只有1个
            View child = meetingLayout.getChildAt(0);
            if (child != null) {
                ViewGroup.LayoutParams p = child.getLayoutParams();
                layoutChild(child, 0, 0, p.width, p.height);
            }
        } else if (count == 2) {
            // 只有2个
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    // The two tiles sit side by side from x=0 and are centred vertically; lh=1080
                    // with 540-high tiles gives top 270.
                    int left = p.width * i;
                    int top = (lh - p.height) / 2;
                    layoutChild(child, left, top, left + p.width, top + p.height);
                }
            }
        } else if (count == 3) {
            // 只有3个
            for (int i = 0, size = 2; i < size; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    int top = 0;
                    int w0 = p.width * 2;
                    // The first two tiles share a top row centred horizontally; lw=1920 with
                    // 960-wide tiles gives left0 0.
                    int left0 = (lw - w0) / 2;
                    int left = left0 + p.width * i;
                    layoutChild(child, left, top, left + p.width, top + p.height);
                }
            }
            View child = meetingLayout.getChildAt(sort.get(2));
            if (child != null) {
                ViewGroup.LayoutParams p = child.getLayoutParams();
                int top = p.height;
                int left = (lw - p.width) / 2;
                // The third tile goes under the first row, centred, with its bottom edge set to
                // lh; top 540 and lh=1080 keep the 540 height.
                layoutChild(child, left, top, left + p.width, lh);
            }

        } else if (count == 4) {
            // 只有4个
            // 宽,高
            int height2 = lh / 2;
            // left0 = lw/2 - width2 centres the 2x2 block horizontally; 1920x1080 gives 960x540
            // tiles and left0 0. Rows start at top 0.
            int width2 = height2 * 16 / 9;
            // top, left
            int left0 = lw / 2 - width2;
            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    int left = left0 + (i % 2) * p.width;
                    int top = (i / 2) * p.height;
                    layoutChild(child, left, top, left + p.width, top + p.height);
                }
            }
        } else {
            // 横屏时，只让6个宫格显示
            // 高
            int height2 = lw / 3 * 9 / 16;
            // The row height is derived as in measureLandscape (a third of the width at 16:9), and
            // top0 centres the two rows; 1920x1080 gives a height of 360, top0 180, and rows at
            // 180 and 540.
            int top0 = lh / 2 - height2;

            for (int i = 0; i < sort.size(); i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    // 应该有6个有限显示的位置
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    if (i < 6) {
                        // Index i fills column i%3 and row i/3 starting at x=0 with no horizontal
                        // centring; entries past six are parked at (lw, lh) with zero size.
                        int left = (i % 3) * p.width;
                        int top = top0 + (i / 3) * p.height;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else {
                        // 6后的全部隐藏。如需横屏时能支持6个以上的宫格，则需要改此处逻辑和此类中相关方法
                        layoutChild(child, lw, lh, lw, lh);
                    }
                }
            }
        }
    }


}
