/*
 * Describes one choice of room window layout: its layout type, split style, split index and window
 * count, all fixed at construction, plus a selected flag.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.entities.LayoutType;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class SplitLayoutState {
    private LayoutType layoutType;
    private RoomWndState.SplitStyle splitStyle;
    private int splitIndex;
    private int windowCount;

    /**
     * Starts unselected and is the only field that can change after construction.
     */
    private boolean selected = false;

    public SplitLayoutState(LayoutType layoutType, RoomWndState.SplitStyle splitStyle, int splitIndex, int windowCount) {
        this.layoutType = layoutType;
        this.splitStyle = splitStyle;
        this.splitIndex = splitIndex;
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public int getSplitIndex() {
        return splitIndex;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public RoomWndState.SplitStyle getSplitStyle() {
        return splitStyle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
