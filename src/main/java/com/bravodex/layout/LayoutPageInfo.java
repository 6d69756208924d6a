/*
 * Value object describing one rendered layout page: its screen and layout type, its paging
 * position, an optional share, the list of video windows and display flags. It is built once
 * through a constructor and exposes only getters. The windows list is stored as passed, so later
 * changes made by the caller show through. displayWndCount and getFocusPos are recomputed from the
 * share and the windows list on each call.
 */
package com.bravodex.layout;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;

import java.util.List;

public class LayoutPageInfo {

    /**
     * 布局窗口与屏幕绑定
     */
    private int screen;
    private LayoutType layoutType;
    private int page;
    private int pageCount;
    private BaseShareBean shareBean;
    private List<VideoInfo> windows;
    /**
     * wndCount and shareCount are stored as given and are independent of windows.size(), which
     * displayWndCount uses instead.
     */
    private int wndCount;
    private int shareCount;
    private int fullScreenPos;
    private boolean forceFollow;
    private boolean userAvatar;
    private boolean motivation;

    /**
     * Shorter form that delegates with screen fixed at 1.
     */
    public LayoutPageInfo(
            LayoutType layoutType,
            int page,
            int pageCount,
            BaseShareBean shareBean,
            List<VideoInfo> windows,
            int wndCount,
            int shareCount,
            int fullScreenPos,
            boolean forceFollow,
            boolean userAvatar, boolean motivation) {
        this(1, layoutType, page, pageCount, shareBean, windows,
                wndCount, shareCount, fullScreenPos, forceFollow, userAvatar, motivation);
    }

    public LayoutPageInfo(
            int screen,
            LayoutType layoutType,
            int page,
            int pageCount,
            BaseShareBean shareBean,
            List<VideoInfo> windows,
            int wndCount,
            int shareCount,
            int fullScreenPos,
            boolean forceFollow,
            boolean userAvatar,
            boolean motivation) {
        this.screen = screen;
        this.layoutType = layoutType;
        this.page = page;
        this.pageCount = pageCount;
        this.shareBean = shareBean;
        this.windows = windows;
        this.wndCount = wndCount;
        this.shareCount = shareCount;
        this.fullScreenPos = fullScreenPos;
        this.forceFollow = forceFollow;
        this.userAvatar = userAvatar;
        this.motivation = motivation;
    }

    /**
     * 窗口布局下当前显示的窗口数量
     * @return 窗口布局下当前显示的窗口数量
     */
    public int displayWndCount(){
        // Counts the share as one window when present, plus every video window; for example, a
        // share and three videos gives 4. A null windows list makes this throw
        // NullPointerException.
        return (shareBean == null ? 0 : 1) + windows.size();
    }

    /**
     * 焦点窗口的位置所在
     * @return the focus WND
     */
    public int getFocusPos() {
        // Returns the index of the first highlighted window in list order, or -1 when none is
        // highlighted or the list is empty. The share is not counted, so the index lines up with
        // getWindows().
        int pos = 0;
        for (VideoInfo wnd : windows) {
            if (wnd.getIsHighlight()) {
                return pos;
            } else {
                pos++;
            }
        }
        return -1;
    }

    public int getFullScreenPos() {
        return fullScreenPos;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getScreen() {
        return screen;
    }

    public BaseShareBean getShareBean() {
        return shareBean;
    }

    public int getShareCount() {
        return shareCount;
    }

    public List<VideoInfo> getWindows() {
        return windows;
    }

    public int getWndCount() {
        return wndCount;
    }

    public boolean isForceFollow() {
        return forceFollow;
    }

    public boolean isMotivation() {
        return motivation;
    }

    public boolean isUserAvatar() {
        return userAvatar;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("screen:");
        builder.append(screen);
        builder.append(", layout:");
        builder.append(layoutType);
        builder.append(", page:");
        builder.append(page);
        builder.append(", pageCount:");
        builder.append(pageCount);
        builder.append(", share:");
        // The summary line records the share only as 1 or 0; its full text is appended on the
        // following line.
        builder.append(shareBean == null ? 0 : 1);
        builder.append(", windows:");
        builder.append(windows.size());
        builder.append(", wndCount:");
        builder.append(wndCount);
        builder.append(", shareCount:");
        builder.append(shareCount);
        builder.append(", fullScreenPos:");
        builder.append(fullScreenPos);
        builder.append(",\n");
        builder.append("shareBean=");
        builder.append(shareBean);
        builder.append(",\n");
        // Each window is appended on its own line using its own toString.
        if (windows != null) {
            for (VideoInfo window : windows) {
                builder.append(window);
                builder.append(",\n");
            }
        }
        builder.append("}");

        return builder.toString();
    }
}
