/*
 * Sends measure, layout and sort calls from a MeetingLayout to one of several AbstractLayout
 * strategies, chosen by the current LayoutType. The constructor builds five strategies, all bound
 * to the same MeetingLayout, and maps each LayoutType to one of them. Several fixed types share
 * one FixedSplitLayout or FixedFocusLayout instance, so a sort set under one of them is seen by
 * the other types mapped to that instance. setLayoutMode and requestLayout switch the active type
 * and pass it to the chosen strategy; measure and layout then forward to it, and skip the work
 * when its sort list is empty.
 */
package com.bravodex.meetingui.meeting.widget;

import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.layout.AbstractLayout;
import com.bravodex.meetingui.meeting.widget.layout.AutoSplitLayout;
import com.bravodex.meetingui.meeting.widget.layout.FixedFocusLayout;
import com.bravodex.meetingui.meeting.widget.layout.FixedSplitLayout;
import com.bravodex.meetingui.meeting.widget.layout.FocusLayout;
import com.bravodex.meetingui.meeting.widget.layout.FullScreenLayout;
import com.bravodex.meetingui.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutProxy {
    private final static String TAG = "MeetingLayoutModel";

    /**
     * Starts as VIDEO_AUTO, so until a mode is set every call goes to the AutoSplitLayout.
     */
    protected LayoutType layoutType = LayoutType.VIDEO_AUTO;

    /**
     * 布局容器，可加入更多实现来满足不同的布局
     */
    private Map<LayoutType, AbstractLayout> layoutMap;

    public LayoutProxy(MeetingLayout layout) {
        layoutMap = new HashMap<>(8);

        AutoSplitLayout autoSplitLayout = new AutoSplitLayout(layout);
        FocusLayout focusLayout = new FocusLayout(layout);
        FullScreenLayout fullScreenLayout = new FullScreenLayout(layout);

        layoutMap.put(LayoutType.VIDEO_AUTO, autoSplitLayout);
        layoutMap.put(LayoutType.FOCUS_AUTO, focusLayout);
        layoutMap.put(LayoutType.FULL_SCREEN, fullScreenLayout);

        // 固定布局
        FixedSplitLayout fixedSplitLayout = new FixedSplitLayout(layout);
        FixedFocusLayout fixedFocusLayout = new FixedFocusLayout(layout);

        // DATA and VIDEO_1/2/4 share one FixedSplitLayout instance; it learns which of them is
        // active only from the setLayoutMode call made when switching.
        layoutMap.put(LayoutType.DATA, fixedSplitLayout);
        layoutMap.put(LayoutType.VIDEO_1, fixedSplitLayout);
        layoutMap.put(LayoutType.VIDEO_2, fixedSplitLayout);
        layoutMap.put(LayoutType.VIDEO_4, fixedSplitLayout);
        // Eight types share this one FixedFocusLayout, so its sort list and mode are common to all
        // of them.
        layoutMap.put(LayoutType.VIDEO_PINP, fixedFocusLayout);
        layoutMap.put(LayoutType.DATA_VIDEO_POP, fixedFocusLayout);
        layoutMap.put(LayoutType.DATA_VIDEO, fixedFocusLayout);
        layoutMap.put(LayoutType.DATA_VIDEO_UD, fixedFocusLayout);
        layoutMap.put(LayoutType.VIDEO_FOCUS_B1S5, fixedFocusLayout);
        layoutMap.put(LayoutType.VIDEO_6, fixedFocusLayout);
        layoutMap.put(LayoutType.CIRCUMLUNAR_6, fixedFocusLayout);
        layoutMap.put(LayoutType.DATA_CIRCUMLUNAR_6, fixedFocusLayout);
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // A type with no mapping logs an error and measures nothing.
        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout != null) {
            // With an empty sort list, onMeasure is never reached, so the strategy does no
            // measuring for this pass.
            if(iLayout.getSort().isEmpty()){
                Utils.logD(TAG,"LayoutProxy#measure() 布局排序列表为空，将不测量");
                return;
            }
            iLayout.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Log.error(TAG, "布局实现为空");
        }
    }

    public void layout(boolean changed, int l, int t, int r, int b) {
        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout != null) {
            if(iLayout.getSort().isEmpty()){
                Utils.logD(TAG,"LayoutProxy#layout() 布局排序列表为空，将不布局");
                return;
            }
            iLayout.onLayout(changed, l, t, r, b);
        } else {
            Log.error(TAG, "布局实现为空");
        }
    }

    /**
     * Only records the mode and tells the strategy; unlike requestLayout, it asks for no new
     * layout pass or redraw. For an unmapped type only the field changes.
     */
    public void setLayoutMode(LayoutType layoutType) {
        this.layoutType = layoutType;

        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout != null) {
            iLayout.setLayoutMode(layoutType);
        }

    }

    /**
     * The sort goes to the strategy of the current type only, so set it after switching modes; a
     * strategy not shared with the new type won't see a sort given earlier.
     */
    public void setSort(List<Integer> sort) {
        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout != null) {
            iLayout.setSort(sort);
        }
    }

    /**
     * Returns an empty list for an unmapped type rather than null.
     */
    public List<Integer> getSort() {
        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout == null) {
            return Collections.emptyList();
        }
        return iLayout.getSort();
    }

    public void requestLayout(MeetingLayout holderLayout, LayoutType layoutType) {
        this.layoutType = layoutType;

        AbstractLayout iLayout = layoutMap.get(layoutType);
        if (iLayout != null) {
            iLayout.setLayoutMode(layoutType);
        }

        // Re-layout and redraw the holder after the switch; setLayoutMode alone does neither.
        holderLayout.requestLayout();
        holderLayout.invalidate();
    }
}
