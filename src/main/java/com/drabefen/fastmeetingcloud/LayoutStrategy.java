/*
 * Base for meeting-layout strategies that size and place a MeetingLayout's children; subclasses
 * implement onMeasure and onLayout. The shared full-screen path first looks for a child whose
 * video info or active shared content is marked full screen. If one exists, measureAllChildren and
 * layoutAllChildren give it the whole area, leave the others at their current size, and return
 * true so the subclass can skip its own arrangement. The layout type and selected indices are
 * stored here for subclasses to read.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.meeting.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutStrategy {
    protected MeetingLayout mMeetingLayout;
    protected final String logTag = "MeetingLayout";
    /**
     * This is the type until setLayoutType is called.
     */
    protected LayoutType layoutType = LayoutType.VIDEO_AUTO;
    protected List<Integer> selectedIndices = new ArrayList<>();

    public LayoutStrategy(MeetingLayout meetingLayout) {
        this.mMeetingLayout = meetingLayout;
    }

    /**
     * Scans children in index order and returns the first full-screen one. Children that are
     * neither VideoView nor ContentView, or whose info is null, never qualify. Returns null when
     * the layout is null or has no children.
     */
    protected View findFullScreenView() {
        MeetingLayout meetingLayout = this.mMeetingLayout;
        if (meetingLayout == null) {
            return null;
        }
        int childCount = meetingLayout.getChildCount();
        if (childCount == 0) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = this.mMeetingLayout.getChildAt(i);
            if (childAt instanceof VideoView) {
                VideoView videoView = (VideoView) childAt;
                VideoInfo videoInfo = videoView.getVideoInfo();
                if (videoInfo != null && videoInfo.isFullScreen()) {
                    return videoView;
                }
            } else if (childAt instanceof ContentView) {
                ContentView contentView = (ContentView) childAt;
                BaseShareBean activeBean = contentView.getActiveBean();
                if (activeBean != null && activeBean.isFullScreen()) {
                    return contentView;
                }
            }
        }
        return null;
    }

    public List<Integer> getSelectedIndices() {
        // Returns the live list, so a caller's changes also change the strategy's selection.
        return this.selectedIndices;
    }

    protected boolean isCompactScreen() {
        // Portrait orientation counts as compact.
        return ThemeUtils.isPortrait(this.mMeetingLayout.getContext());
    }

    public abstract void onLayout(boolean changed, int left, int top, int right, int bottom);

    public abstract void onMeasure(int width, int height);

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setSelectedIndices(List<Integer> list) {
        // Copies the entries rather than keeping the list, so later changes to the argument don't
        // leak in; null just clears the selection.
        this.selectedIndices.clear();
        if (list != null) {
            this.selectedIndices.addAll(list);
        }
    }

    protected final void layoutChild(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            // A null child is logged and skipped, not thrown.
            Log.error(this.logTag, "AbstractLayout#layoutChild child=null!!!");
        } else {
            view.layout(left, top, right, bottom);
        }
    }

    /**
     * Returns false when no child is full screen, so the caller lays out normally. The full-screen
     * child fills (0, 0, width, height). Every other child keeps its size but starts at
     * (width, height), past the bottom-right edge. Example: at 1080x1920 a 300x200 child lands
     * at 1080,1920 to 1380,2120.
     */
    protected boolean layoutAllChildren(int width, int height) {
        View fullScreenView = findFullScreenView();
        if (fullScreenView == null) {
            return false;
        }
        int childCount = this.mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.debug(this.logTag, "child count=0");
            return true;
        }
        for (int index = 0; index < childCount; index++) {
            View childAt = this.mMeetingLayout.getChildAt(index);
            if (fullScreenView == childAt) {
                layoutChild(childAt, 0, 0, width, height);
            } else {
                layoutChild(childAt, width, height, childAt.getWidth() + width, childAt.getHeight() + height);
            }
        }
        return true;
    }

    protected final void measureChild(View view, int width, int height) {
        if (view == null) {
            Log.error(this.logTag, "AbstractLayout#measureChild child=null!!!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Overwrites the child's requested width and height, so the new size stays in its layout
        // params for later passes too.
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        // Runs after setLayoutParams, so the MeetingLayout measures the child with the new size.
        this.mMeetingLayout.measureChildView(view);
    }

    /**
     * Mirrors layoutAllChildren and returns false when no child is full screen. The full-screen
     * child is measured at width × height. Each other child is remeasured at its last laid-out
     * size from getWidth and getHeight, which is 0 × 0 for a child never laid out. Example: at
     * 1080 × 1920 a 300 × 200 child stays 300 × 200.
     */
    protected boolean measureAllChildren(int width, int height) {
        View fullScreenView = findFullScreenView();
        if (fullScreenView == null) {
            return false;
        }
        int childCount = this.mMeetingLayout.getChildCount();
        if (childCount < 1) {
            Log.debug(this.logTag, "child count=0");
            return true;
        }
        for (int index = 0; index < childCount; index++) {
            View childAt = this.mMeetingLayout.getChildAt(index);
            if (fullScreenView == childAt) {
                measureChild(childAt, width, height);
            } else {
                measureChild(childAt, childAt.getWidth(), childAt.getHeight());
            }
        }
        return true;
    }
}
