/*
 * Shows one large focus tile plus small tiles in fixed spots, with the pattern picked from
 * layoutType by formatFocus. The patterns are one small tile in the bottom-right corner, three
 * along the bottom, or five along the right edge and the bottom. The first sort entry is the focus
 * tile. After the base class's full-screen check, onMeasure sizes tiles as fractions of the values
 * it receives, and onLayout reads those sizes back from LayoutParams to position them. Entries
 * beyond a pattern's capacity are measured to zero and placed at the bottom-right corner.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.utils.Utils;

/**
 * 固定焦点布局管理策略
 */
public class FixedFocusLayout extends AbstractLayout {
    /**
     * 焦点不移动时
     */
    private static final int FOCUS_1 = 1;//1大1小
    private static final int FOCUS_3 = 3;//1大3小
    private static final int FOCUS_5 = 5;//1大5小


    public FixedFocusLayout(MeetingLayout meetingLayout) {
        super(meetingLayout);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 判断是否有视频全屏要处理
        if (measureFullScreen(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }

        // 焦点在首位
        int count = sort.size();
        // Here the full-screen check runs before the empty-order check, and the count comes from
        // sort rather than from the child count.
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onMeasure child count=0");
            return;
        }
        int fixedFocus = formatFocus(layoutType);
        if (fixedFocus == FOCUS_1) {
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    // The focus fills the whole area and the second tile takes a third of each
                    // dimension; 1920x1080 gives 1920x1080 and 640x360. All other entries are
                    // hidden.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                } else if (i == 1) {
                    measureChild(child, widthMeasureSpec / 3, heightMeasureSpec / 3);
                } else {
                    measureChild(child, 0, 0);
                }
            }

        } else if (fixedFocus == FOCUS_3) {
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    // The focus takes two thirds and up to three small tiles take one third each;
                    // 1920x1080 gives 1280x720 and 640x360, so the focus plus one small row fills
                    // the height exactly.
                    measureChild(child, widthMeasureSpec * 2 / 3, heightMeasureSpec * 2 / 3);
                } else if (i < 4) {
                    measureChild(child, widthMeasureSpec / 3, heightMeasureSpec / 3);
                } else {
                    measureChild(child, 0, 0);
                }
            }

        } else if (fixedFocus == FOCUS_5) {
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (i == 0) {
                    // Same sizes as the three-tile pattern, with small tiles at indexes 1 to 5.
                    measureChild(child, widthMeasureSpec * 2 / 3, heightMeasureSpec * 2 / 3);
                } else if (i < 6) {
                    measureChild(child, widthMeasureSpec / 3, heightMeasureSpec / 3);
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
        int w = r - l;
        int h = b - t;
        // 判断是否有视频全屏要处理
        if (layoutFullScreen(w, h)) {
            return;
        }

        // 焦点在首位
        int count = sort.size();
        if (count < 1) {
            Log.debug("MeetingLayout", "AutoFocusLayout#onLayout child count=0");
            return;
        }
        int fixedFocus = formatFocus(layoutType);
        if (fixedFocus == FOCUS_1) {
            // 编号为A ***B的形式排列。其余的隐藏
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    if (i == 0) {
                        layoutChild(child, 0, 0, p.width, p.height);
                    } else if (i == 1) {
                        // "16DP"是cell距离右、下边的间距
                        int margins = Utils.dp2px(meetingLayout.getContext(), 16.0F);
                        int left = w - p.width - margins;
                        int top = h - p.height - margins;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else {
                        layoutChild(child, w, h, w, h);
                    }
                }
            }

        } else if (fixedFocus == FOCUS_3) {
            // 编号为A **B**的形式排列
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    if (i == 0) {
                        // The focus is centred horizontally at the top; w=1920 with a 1280-wide
                        // focus gives left 320.
                        int left = (w - p.width) / 2;
                        int top = 0;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else if (i < 4) {
                        // With more than three entries the small row starts at x=0; with two or
                        // three it starts one tile left of the centre. For w=1920 and 640-wide
                        // tiles, three entries give left0 320 and tiles at 320 and 960; four give
                        // tiles at 0, 640 and 1280.
                        int left0 = (count > 3) ? 0 : (w / 2 - p.width);
                        int top = h - p.height;
                        int left = left0 + (i - 1) * p.width;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else {
                        layoutChild(child, w, h, w, h);
                    }
                }
            }

        } else if (fixedFocus == FOCUS_5) {
            // 编号为  **A	**
            //         **	  B
            //         **	**B**的形式排列
            for (int i = 0; i < count; i++) {
                View child = meetingLayout.getChildAt(sort.get(i));
                if (child != null) {
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    if (i == 0) {
                        int left = 0;
                        int top = 0;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else if (i < 3) {
                        // Indexes 1 and 2 stack down the right edge beside the focus; with
                        // 1920x1080 and 640x360 tiles, x is 1280 and the tops are 0 and 360.
                        int left = w - p.width;
                        int top = (i - 1) * p.height;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else if (i < 6) {
                        // Indexes 3 to 5 form the bottom row from x=0; in the same example the top
                        // is 720, which completes a 3x3 grid.
                        int left = (i - 3) * p.width;
                        int top = h - p.height;
                        layoutChild(child, left, top, left + p.width, top + p.height);
                    } else {
                        layoutChild(child, w, h, w, h);
                    }
                }
            }
        } else {
            Log.error("MeetingLayout", "unreceptive LayoutMode:" + layoutType);
        }
    }

    /**
     * Maps layout modes to a small-tile pattern; any mode not listed falls through to the FOCUS_5
     * default, the same as VIDEO_FOCUS_B1S5.
     */
    private int formatFocus(LayoutType layoutType) {
        int fixedFocus = FOCUS_5;
        switch (layoutType) {
            case VIDEO_PINP:
            case DATA_VIDEO_POP:
                fixedFocus = FOCUS_1;
                break;
            case DATA_VIDEO:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
                fixedFocus = FOCUS_3;
                break;
            case VIDEO_FOCUS_B1S5:
                fixedFocus = FOCUS_5;
                break;
            default:
                break;
        }
        return fixedFocus;
    }
}
