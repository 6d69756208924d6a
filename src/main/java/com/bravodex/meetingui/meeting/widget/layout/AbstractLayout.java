/*
 * Sizing and placement strategy for the children of a MeetingLayout, shared by the concrete grid
 * and focus layouts. A subclass's onMeasure and onLayout read the shared sort list of child
 * indexes and the layoutType. They size each child through measureChild, which writes the size
 * into the child's LayoutParams, and place it through layoutChild. Because the layout passes read
 * p.width and p.height back, measure must run before layout for the same set of children.
 * measureFullScreen and layoutFullScreen cut both passes short when a child reports full screen:
 * that child gets the whole area and every other child is collapsed to zero size.
 */
package com.bravodex.meetingui.meeting.widget.layout;

import android.view.View;
import android.view.ViewGroup;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.bravodex.meetingui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * MeetingLayout 布局管理策略
 */
public abstract class AbstractLayout {
    protected final String tag = "MeetingLayout";

    /**
     * 布局模式
     */
    protected LayoutType layoutType = LayoutType.VIDEO_AUTO;

    /**
     * 子View的排列顺序（子View下标）
     */
    protected List<Integer> sort = new ArrayList<>();

    /**
     * MeetingLayout
     */
    protected MeetingLayout meetingLayout;

    public AbstractLayout(MeetingLayout meetingLayout) {
        this.meetingLayout = meetingLayout;
    }

    /**
     * 指定布局模式
     *
     * @param layoutType 布局模式
     */
    public void setLayoutMode(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Returns the live internal list, so a caller that edits the result changes the order
     * directly.
     */
    public List<Integer> getSort() {
        return sort;
    }

    public void setSort(List<Integer> sort) {
        // Copies the given indexes into the existing list instead of keeping the caller's list, so
        // later changes to the argument do not alter the order; null just leaves the order empty.
        this.sort.clear();
        if (sort != null) {
            this.sort.addAll(sort);
        }
    }

    /**
     * 得到全屏的View
     *
     * @return 全屏的View，没有则为null
     */
    protected View findFullScreenView() {
        // Scans children in index order and returns the first one whose VideoInfo or active share
        // bean is flagged full screen. Other view types and null infos are skipped, so when
        // several children are flagged the lowest index wins.
        if (meetingLayout == null) {
            return null;
        }
        int count = meetingLayout.getChildCount();
        if (count == 0) {
            return null;
        }
        View child;
        VideoInfo info;
        BaseShareBean bean;
        for (int i = 0; i < count; i++) {
            child = meetingLayout.getChildAt(i);
            if (child instanceof VideoView) {
                info = ((VideoView) child).getVideoInfo();
                if (info != null && info.isFullScreen()) {
                    return child;
                }
            } else if (child instanceof ContentView) {
                bean = ((ContentView) child).getActiveBean();
                if (bean != null && bean.isFullScreen()) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 是否是竖屏状态。竖屏：true
     */
    protected boolean isPortrait() {
        return Utils.isPortrait(meetingLayout.getContext());
    }

    /**
     * measure child
     */
    protected final void measureChild(View child, int width, int height) {
        if (child == null) {
            Log.error("MeetingLayout", "AbstractLayout#measureChild child=null!!!");
            return;
        }
        // Writes the target size into the child's existing LayoutParams before measuring. The
        // subclasses' layout passes later read these width and height values back to compute
        // positions, so they carry the result from measure to layout.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = width;
        params.height = height;
        child.setLayoutParams(params);
        meetingLayout.measureChildView(child);
    }

    /**
     * layout child
     */
    protected final void layoutChild(View child, int left, int top, int right, int bottom) {
        if (child == null) {
            Log.error("MeetingLayout", "AbstractLayout#layoutChild child=null!!!");
            return;
        }
        child.layout(left, top, right, bottom);
    }


    /**
     * measure view. Full screen
     *
     * @return 有全屏View时为true
     */
    protected boolean measureFullScreen(int width, int height) {
        // 判断是否有视频全屏要处理
        View fullChild = findFullScreenView();
        if (fullChild == null) {
            return false;
        }

        // 有全屏视频，别的视频应该隐藏
        // 先隐藏别的视频(宽与高都设置为0)
        int count = meetingLayout.getChildCount();
        if (count < 1) {
            com.bravodex.meetingui.Log.debug("MeetingLayout", "child count=0");
            return true;
        }
        // The full-screen child gets the whole size given; every other child is measured to zero
        // so it stays attached but takes no space.
        for (int i = 0; i < count; i++) {
            View child = meetingLayout.getChildAt(i);
            if (fullChild == child) {
                measureChild(child, width, height);
            } else {
                measureChild(child, 0, 0);
            }
        }
        return true;
    }

    /**
     * layout view by full screen
     *
     * @return 有全屏View时为true
     */
    protected boolean layoutFullScreen(int width, int height) {
        // 判断是否有视频全屏要处理
        View fullChild = findFullScreenView();
        if (fullChild == null) {
            return false;
        }

        int count = meetingLayout.getChildCount();
        if (count < 1) {
            Log.debug("MeetingLayout", "child count=0");
            return true;
        }
        for (int i = 0; i < count; i++) {
            View child = meetingLayout.getChildAt(i);
            if (fullChild == child) {
                layoutChild(child, 0, 0, width, height);
            } else {
                // Other children get a zero-sized box at the bottom-right corner; with 1080x1920
                // each is placed at (1080,1920)-(1080,1920), out of sight.
                layoutChild(child, width, height, width, height);
            }
        }
        return true;
    }

    /**
     * 测量View
     */
    public abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * 布局View
     */
    public abstract void onLayout(boolean changed, int l, int t, int r, int b);
}
