/*
 * Pages the video windows of a fixed layout. A layout mode and split style become a LayoutType,
 * which sets how many windows page 1 holds, and every later page holds layoutPointSize windows.
 * getActiveShareCount decides whether the share takes one of page 1's windows, and pageCount,
 * pageStartIndex and getPageWnd all count it the same way, so their page maths agrees. Videos are
 * indexed as one combined list, local entries first and remote ones after. getPageWnd returns one
 * page's slice of that list, and getShareTab returns the share only for page 1.
 */
package com.bravodex.layout.android;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The helpers are static and keep no state, so callers must pass the same layoutType and
 * layoutPointSize to pageCount and getPageWnd for the pages to line up.
 */
public class FixedLayoutPagingUtils {

    /**
     * Standard mode maps split styles to share-plus-video layouts, and cultivate mode always gives
     * DATA. Any other mode falls through to the ordinal switch. splitStyle must be non-null except
     * in cultivate mode, because both switches dereference it.
     */
    public static LayoutType mapLayoutType(int layoutMode, RoomWndState.SplitStyle splitStyle) {
        if (com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue() == layoutMode) {
            switch (splitStyle) {
                case SPLIT_STYLE_1:
                    return LayoutType.DATA;
                case SPLIT_STYLE_P_IN_P:
                    return LayoutType.DATA_VIDEO_POP;
                case SPLIT_STYLE_6:
                    return LayoutType.DATA_CIRCUMLUNAR_6;
                default:
                    return LayoutType.DATA_VIDEO_UD;
            }
        } else if (com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue() == layoutMode) {
            return LayoutType.DATA;
        }

        // cases are SplitStyle ordinals
        switch (splitStyle.ordinal()) {
            case 1:
                return LayoutType.VIDEO_1;
            case 2:
            case 20:
                return LayoutType.VIDEO_2;
            case 3:
                return LayoutType.VIDEO_PINP;
            case 0:
            case 4:
            case 6:
            case 11:
            case 14:
            case 15:
            case 16:
            case 18:
                return LayoutType.VIDEO_4;
            case 19:
                return LayoutType.VIDEO_FOCUS_B1S5;
            case 17:
                return LayoutType.DATA;
            default:
                // 没有对应
                return LayoutType.VIDEO_6;
        }
    }

    /**
     * Returns how many windows page 1 of a layout holds. Types not listed here, TRAINING among
     * them, return defaultViewCount, which callers pass as layoutPointSize. The grid types from
     * VIDEO_9 to VIDEO_64 still give 4.
     */
    public static int layoutViewCount(LayoutType layoutType, int defaultViewCount) {
        switch (layoutType) {
            case DATA:
            case VIDEO_1:
                return 1;

            case VIDEO_2:
            case VIDEO_FOCUS_B2S5:
            case VIDEO_PINP:
            case DATA_VIDEO_POP:
                return 2;

            case VIDEO_4:
            case DATA_VIDEO_LR:
            case DATA_VIDEO_UD:
            case DATA_VIDEO:
            case VIDEO_9:
            case VIDEO_16:
            case VIDEO_25:
            case VIDEO_36:
            case VIDEO_49:
            case VIDEO_64:
                return 4;

            case VIDEO_6:
            case VIDEO_12:
            case VIDEO_FOCUS_1:
            case VIDEO_FOCUS_B1S5:
            case VIDEO_FOCUS_2:
            case CIRCUMLUNAR_6:
            case DATA_CIRCUMLUNAR_6:
            case CIRCUMLUNAR_8:
            case DATA_CIRCUMLUNAR_8:
            case CIRCUMLUNAR_10:
            case CIRCUMLUNAR_12:
            case CIRCUMLUNAR_14:
            case SURROUND_13:
            case SURROUND_17:
            case SURROUND_21:
            case SURROUND_25:
                return 6;

            default:
                return defaultViewCount;
        }
    }

    /**
     * Page 1 holds firstPage windows including the share, and each later page holds
     * layoutPointSize. Example: DATA_VIDEO_UD with one local and eight remote videos gives
     * totalWnd 1+1+8=10 and firstPage 4, leaving 6. With layoutPointSize 4 that needs ceil(6/4)=2
     * more pages, so 3 in all.
     */
    public static int pageCount(LayoutType layoutType, int shareCount
            , int localVideoCount, int remoteVideoCount, int layoutPointSize) {
        // The share counts as one window only for the layout types that getActiveShareCount
        // lists, so shareCount itself is not used here.
        int hasShare = getActiveShareCount(layoutType);
        int totalWnd = localVideoCount + hasShare + remoteVideoCount;
        int firstPage = layoutViewCount(layoutType, layoutPointSize);
        // With no windows at all the result is still one page, never zero.
        if (totalWnd == 0) {
            Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + hasShare
                    + " totalWnd:" + totalWnd + " firstPage:" + firstPage
                    + " page count=" + 1);
            return 1;
        }
        int firstPageRemain = totalWnd - firstPage;
        if (firstPageRemain <= 0){
            Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + hasShare
                    + " totalWnd:" + totalWnd + " firstPage:" + firstPage
                    + " page count=" + 1);
            return 1;
        }

        // Taking ceil over a double rounds a partial last page up; layoutPointSize must be
        // positive here.
        int pages = (int) (Math.ceil((double)firstPageRemain / layoutPointSize) + 1);
        Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + hasShare
                + " totalWnd:" + totalWnd + " firstPage:" + firstPage
                +" page count=" + pages);
        return pages;
    }

    /**
     * Returns where a page begins in the combined local-then-remote video list. Shares are not in
     * that list, so the share's window on page 1 is subtracted. Example: firstPageCount 4,
     * shareCount 1, pageSize 4 and page 3 give 4-1+(3-2)*4=7, because page 1 took indices 0-2 and
     * page 2 took 3-6.
     */
    public static int pageStartIndex(int firstPageCount
            , int page, int pageSize, int shareCount) {
        // Pages are numbered from 1; zero or a negative page throws.
        if (page < 1){
            throw new RuntimeException("invalid page number");
        }
        if (page == 1) {
            return 0;
        }
        int index = firstPageCount - shareCount + (page - 2) * pageSize;
        Logger.debug("LayoutManagerFixed", String.format(Locale.CHINA
                , "first page=%d, page size=%d, page=%d,start index=%d"
                , firstPageCount, pageSize, page, index));
        // A negative index, which happens when shareCount exceeds firstPageCount, is logged and
        // clamped to the start of the list.
        if (index < 0) {
            Logger.error("LayoutManagerFixed", "pageStartIndex error index=" + index);
            return 0;
        }
        return index;
    }

    /**
     * The share tab appears only on page 1, and only for the layout types that getActiveShareCount
     * treats as holding a share. Both lists must change together.
     */
    public static BaseShareBean getShareTab(LayoutType layoutType, int page, BaseShareBean shareBean) {
        // Page 0 or below counts as page 1 here, as it does in getPageWnd.
        if (page > 1) {
            return null;
        }
        switch (layoutType) {
            case DATA:
            case TRAINING:
            case DATA_VIDEO:
            case DATA_VIDEO_POP:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
            case DATA_CIRCUMLUNAR_6:
                return shareBean;
            default:
                return null;
        }
    }

    /**
     * Returns 1 when the layout reserves a window for the share on page 1, and 0 otherwise.
     * pageCount adds this to the window total, while pageStartIndex and getPageWnd subtract it
     * from page 1's capacity.
     */
    public static int getActiveShareCount(LayoutType layoutType) {
        switch (layoutType) {
            case DATA:
            case TRAINING:
            case DATA_VIDEO:
            case DATA_VIDEO_POP:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
            case DATA_CIRCUMLUNAR_6:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Neither input list is changed, and the share itself is never added here, even when page 1
     * keeps room for it.
     */
    public static List<VideoInfo> getPageWnd(LayoutType layoutType, int page, List<VideoInfo> localVideoInfoList
            , List<VideoInfo> remoteVideoInfoList, int layoutPointSize) {
        List<VideoInfo> pageWndList = new ArrayList<>();
        int hasShare = FixedLayoutPagingUtils.getActiveShareCount(layoutType);
        int firstPageCount = FixedLayoutPagingUtils.layoutViewCount(layoutType, layoutPointSize);
        int totalWnd = localVideoInfoList.size() + remoteVideoInfoList.size();
        // Page 1, and any page number below it, reads from index 0 up to firstPageCount minus the
        // share slot. Example: DATA_VIDEO_UD with a share leaves 4-1=3 videos on page 1.
        if (page <= 1){
            int firstPageMax = firstPageCount - hasShare;
            for (int i = 0; i < totalWnd; i++){
                if (pageWndList.size() >= firstPageMax) {
                    break;
                }
                // Indices below the local count read the local list; the rest are shifted down by
                // that count into the remote list.
                if (i < localVideoInfoList.size()){
                    pageWndList.add(localVideoInfoList.get(i));
                } else {
                    int allVideoIndex = i - localVideoInfoList.size();
                    if (allVideoIndex < remoteVideoInfoList.size()) {
                        pageWndList.add(remoteVideoInfoList.get(allVideoIndex));
                    }
                }
            }
        } else {
            // Later pages start at pageStartIndex and take at most layoutPointSize videos. The
            // last page may be shorter, and a page past the end comes back empty.
            int startIndex = FixedLayoutPagingUtils.pageStartIndex(firstPageCount, page, layoutPointSize, hasShare);
            for (int i = startIndex; i < totalWnd; i++){
                if (pageWndList.size() >= layoutPointSize) {
                    break;
                }

                if (i < localVideoInfoList.size()){
                    pageWndList.add(localVideoInfoList.get(i));
                } else {
                    int allVideoIndex = i - localVideoInfoList.size();
                    if (allVideoIndex < remoteVideoInfoList.size()) {
                        pageWndList.add(remoteVideoInfoList.get(allVideoIndex));
                    }
                }
            }
        }

        return pageWndList;
    }

}
