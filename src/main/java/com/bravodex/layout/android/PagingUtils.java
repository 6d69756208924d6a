/*
 * Stateless paging arithmetic for video windows. firstPageSize sets how many slots the first page
 * has. pageCount and pageStartIndex split the remaining windows into later pages that each keep
 * one slot free. getPageWnds applies the same rules to build the actual window list for a page and
 * appends the full-screen window last. pageInfoChanged, cloneWnd and cloneShareBean let callers
 * snapshot a published page and detect whether a new one differs.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PagingUtils {

    private static final String TAG = "LayoutManagerAuto";

    /**
     * FOCUS_AUTO always gives 6 slots and FULL_SCREEN gives 1. Every other type uses the given
     * layoutSize.
     */
    public static int firstPageSize(LayoutType layoutType, int layoutSize) {
        switch (layoutType) {
            case FOCUS_AUTO: {
                return 6;
            }
            case FULL_SCREEN: {
                return 1;
            }
            default: {

            }
        }
        return layoutSize;
    }

    /**
     * Pages are 1-based. Page 0 or below throws, and page 1 always starts at index 0.
     */
    public static int pageStartIndex(int firstPageSize, int page, int pageSize, int shareCount) {
        if (page < 1) {
            throw new RuntimeException("invalid page number");
        }

        if (page == 1) {
            return 0;
        }
        // Example: firstPageSize 6, shareCount 1, pageSize 4, page 3 gives 6 - 1 = 5, minus 1 = 4,
        // plus (3 - 2) * 3 = 7.
        int startIndex = firstPageSize - shareCount;
        // 首页是否是全屏
        if (firstPageSize > 1) {
            // A multi-slot first page keeps one slot back, which getPageWnds later fills with the
            // full-screen window, so one fewer listed window fits.
            startIndex -= 1;
        }

        startIndex += (page - 2) * (pageSize - 1);
        Logger.debug(TAG, String.format(Locale.CHINA, "first page=%d, page size=%d, page=%d,start index=%d",
                firstPageSize, pageSize, page, startIndex));

        // A negative result is logged and clamped to 0.
        if (startIndex < 0) {
            Logger.error(TAG, "pageStartIndex error index=" + startIndex);
            return 0;
        }

        return startIndex;
    }

    /**
     * Example: FOCUS_AUTO, 10 windows, pageSize 4 with a share gives first page 6 and 2 reserved
     * slots. That leaves 10 + 2 - 6 = 6 windows, so the count is ceil(6 / 3) + 1 = 3 pages.
     */
    public static int pageCount(LayoutType layoutType, int wndCount, int pageSize, boolean isShare) {
        int firstPageSize = firstPageSize(layoutType, pageSize);
        // With no windows there is one page, or two when the first page holds a single slot and a
        // share exists.
        if (wndCount == 0) {
            if (firstPageSize == 1 && isShare) {
                return 2;
            }
            return 1;
        }

        int shareWndNum = 0;
        // The share takes a slot only outside VIDEO_AUTO.
        if (LayoutType.VIDEO_AUTO != layoutType) {
            shareWndNum = isShare ? 1 : 0;
        }
        // 首页是否是全屏
        shareWndNum += (firstPageSize != 1 ? 1 : 0);
        wndCount = wndCount + shareWndNum - firstPageSize;
        if (wndCount <= 0) {
            // Even when everything fits on the first page, a single-slot first page still yields 2
            // pages.
            return firstPageSize == 1 ? 2 : 1;
        }

        // Later pages hold pageSize - 1 windows, leaving one slot free on each.
        int page = (int) (Math.ceil(wndCount / (pageSize - 1.0f)) + 1.0);
        Logger.debug(TAG, "计算分页：layoutType:" + layoutType + " hasShare:" +
                isShare + ", page count=" + page);
        return page;
    }

    /**
     * Treats defaultWnds, videoInfoList and allVideoList as one sequence. It takes the slice for
     * the requested page and then may append fullScreenWnd.
     */
    public static List<VideoInfo> getPageWnds(LayoutType layoutType,
                                              BaseShareBean shareBean,
                                              List<VideoInfo> videoInfoList,
                                              List<VideoInfo> allVideoList,
                                              List<VideoInfo> defaultWnds,
                                              VideoInfo fullScreenWnd,
                                              int page,
                                              int pageSize) {
        List<VideoInfo> pageWnds = new ArrayList<>();
        int shareWndNum = 0;
        if (shareBean != null && !LayoutTypeUtils.isVideoAuto(layoutType)) {
            shareWndNum = 1;
        }

        int firstPageSize = firstPageSize(layoutType, pageSize);
        int countSize = videoInfoList.size() + allVideoList.size() + defaultWnds.size();
        if (page <= 1) {
            // First-page capacity after the share slot and, for multi-slot pages, the reserved
            // slot. For example, FOCUS_AUTO with a share gives 6 - 1 - 1 = 4, and FULL_SCREEN with
            // a share gives 0.
            int realPageSize = firstPageSize;
            if (realPageSize == 1) {
                realPageSize -= shareWndNum;
            } else {
                realPageSize -= shareWndNum;
                realPageSize -= 1;
            }
            // All default windows go in first, even beyond capacity. The loop then fills only what
            // is left.
            pageWnds.addAll(defaultWnds);
            // Index i walks videoInfoList and then continues into allVideoList.
            for (int i = 0; i < countSize - defaultWnds.size(); i++) {
                if (pageWnds.size() < realPageSize) {
                    if (i < videoInfoList.size()) {
                        pageWnds.add(videoInfoList.get(i));
                    } else {
                        // 默认窗口取过了
                        int newIndex = i - videoInfoList.size();
                        if (newIndex < allVideoList.size()) {
                            pageWnds.add(allVideoList.get(newIndex));
                        }
                    }
                } else {
                    break;
                }
            }
        } else {
            int pageStartIndex = pageStartIndex(firstPageSize, page, pageSize, shareWndNum);
            // For a single-slot first page with a share, default windows are repeated at the top
            // of every later page.
            if (firstPageSize == 1 && shareWndNum == 1) {
                pageWnds.addAll(defaultWnds);
            }
            // The start index counts default windows. Past them it is shifted to index the
            // remaining lists; otherwise the loop bound is shortened instead.
            if (pageStartIndex >= defaultWnds.size()) {
                pageStartIndex -= defaultWnds.size();
            } else {
                countSize -= defaultWnds.size();
            }
            // Later pages stop at pageSize - 1 entries, leaving room for fullScreenWnd.
            for (int i = pageStartIndex; i < countSize; i++) {
                if (pageWnds.size() < pageSize - 1) {
                    if (i < videoInfoList.size()) {
                        pageWnds.add(videoInfoList.get(i));
                    } else {
                        // 默认窗口取过了
                        int index = i - videoInfoList.size();
                        if (index < allVideoList.size()) {
                            pageWnds.add(allVideoList.get(index));
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // 首页
        if (page == 1 && (firstPageSize - shareWndNum) > pageWnds.size() ||
                // 非首页
                page > 1) {
            // On page 1, fullScreenWnd is not appended if its user is already among the default
            // windows. It is appended there only while slots remain; on later pages it is always
            // appended.
            if (page == 1) {
                for (VideoInfo videoInfo : defaultWnds) {
                    if (videoInfo.getVideoUser().getUserId() == fullScreenWnd.getUserId()) {
                        return pageWnds;
                    }
                }
            }
            pageWnds.add(fullScreenWnd);
        }
        return pageWnds;
    }

    /**
     * Returns true at the first difference in layout type, page, page count, share id or share
     * full-screen flag, or window list. Windows are compared position by position with equals plus
     * their receive-video and full-screen flags; if either list is null, windows are not compared.
     */
    public static boolean pageInfoChanged(LayoutPageInfo info, LayoutPageInfo oldInfo) {
        if (info.getLayoutType() != oldInfo.getLayoutType()) {
            return true;
        }
        if (info.getPage() != oldInfo.getPage() || info.getPageCount() != oldInfo.getPageCount()) {
            return true;
        }
        if (isShareChanged(info.getShareBean(), oldInfo.getShareBean())) {
            return true;
        }
        List<VideoInfo> windows = info.getWindows();
        List<VideoInfo> oldWindows = oldInfo.getWindows();
        if (windows != null && oldWindows != null) {
            if (windows.size() != oldWindows.size()) {
                return true;
            }
            for (int i = 0; i < windows.size(); i++) {
                VideoInfo newWin = windows.get(i);
                VideoInfo oldWin = oldWindows.get(i);
                if (!newWin.equals(oldWin)) {
                    return true;
                }
                if (newWin.isReceiveVideo() != oldWin.isReceiveVideo() ||
                        newWin.isFullScreen() != oldWin.isFullScreen()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each window is copied into a new VideoInfo through copyTo. A null or empty input yields a
     * new empty list.
     */
    public static List<VideoInfo> cloneWnd(List<VideoInfo> windows) {
        if (windows == null || windows.isEmpty()) {
            return new ArrayList<>();
        }
        List<VideoInfo> newWindows = new ArrayList<>(windows.size());
        for (VideoInfo win : windows) {
            VideoInfo newVideo = new VideoInfo();
            win.copyTo(newVideo);
            newWindows.add(newVideo);
        }
        return newWindows;
    }

    /**
     * Only userId, type, id and full-screen state are carried over.
     */
    public static BaseShareBean cloneShareBean(BaseShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        BaseShareBean newBean = new BaseShareBean();
        newBean.setUserId(shareBean.getUserId());
        newBean.setType(shareBean.getType());
        newBean.setId(shareBean.getId());
        newBean.setFullScreen(shareBean.isFullScreen());
        return newBean;
    }

    /**
     * Two nulls count as unchanged and one null as changed. Otherwise only id and the full-screen
     * flag are compared.
     */
    private static boolean isShareChanged(BaseShareBean newShare, BaseShareBean oldShare) {
        if (newShare == null && oldShare == null) {
            return false;
        }
        if (newShare == null || oldShare == null) {
            return true;
        }
        return newShare.getId() != oldShare.getId() ||
                newShare.isFullScreen() != oldShare.isFullScreen();
    }
}
