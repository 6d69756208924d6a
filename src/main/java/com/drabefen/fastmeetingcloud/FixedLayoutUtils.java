/*
 * Splits a fixed video layout into pages: it works out how many windows the first page holds,
 * whether the layout keeps one slot for a shared-content window, how many pages are needed, and
 * which video entries fall on a given page. getPageCount and getPageWindowInfos both build on
 * getFirstPageWndCount and getShareWndCount, so page one holds its capacity minus the share slot
 * and every later page holds up to pageSize entries. Local entries always come before remote ones
 * in one combined index, and getShareBeanForPage hands the share info only to page one of the same
 * layouts. getLayoutTypeBySplit turns a room layout mode plus a split style into one of these
 * layout types.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FixedLayoutUtils {

    /**
     * Returns 1 when the layout's ordinal is one of seven listed positions and 0 otherwise;
     * callers add it to window totals or subtract it from capacity, so it must stay 0 or 1. The
     * same ordinal set is repeated in getShareBeanForPage, and the two lists must change together.
     */
    public static int getShareWndCount(LayoutType layoutType) {
        // 按 LayoutType 的序号判断是否包含共享窗口
        switch (layoutType.ordinal()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 22:
            case 23:
            case 35:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns the video entries for one page, treating the local list followed by the remote list
     * as one sequence. Example: first page 4, one share slot, pageSize 6, 2 local and 10 remote
     * entries: page 1 gets indexes 0-2, page 2 starts at 3 and gets 3-8, and page 3 starts at 9
     * and gets 9-11. An index past both lists ends the loop, so a short last page simply holds
     * fewer entries.
     */
    public static List<VideoInfo> getPageWindowInfos(LayoutType type, int pageIndex, List<VideoInfo> localVideoInfos, List<VideoInfo> remoteVideoInfos, int pageSize) {
        List<VideoInfo> window = new ArrayList<>();
        int shareWndCount = FixedLayoutUtils.getShareWndCount(type);
        int startIndex;
        int firstPageWndCount;
        int index;

        firstPageWndCount = FixedLayoutUtils.getFirstPageWndCount(type, pageSize);
        // 远端和本端总数
        int totalWndCount = localVideoInfos.size() + remoteVideoInfos.size();

        // Page numbers of 0 or below are served as page 1 here, so getPageStartIndex, which throws
        // for pages below 1, is never reached with them.
        if (pageIndex <= 1) {
            // The share slot is part of the first page's count, so it is taken out here; if it
            // fills the whole first page, capacity is 0 and nothing is added.
            int videoCapacity = firstPageWndCount - shareWndCount;
            for (index = 0; index < totalWndCount && window.size() < videoCapacity; index++) {
                if (index < localVideoInfos.size()) {
                    window.add(localVideoInfos.get(index));
                } else {
                    // Indexes at or past the local count continue into the remote list; with 2
                    // local entries, index 2 maps to remote entry 0.
                    int remoteIndex = index - localVideoInfos.size();
                    if (remoteIndex < remoteVideoInfos.size()) {
                        window.add(remoteVideoInfos.get(remoteIndex));
                    }
                }
            }
        } else {
            startIndex = FixedLayoutUtils.getPageStartIndex(firstPageWndCount, pageIndex, pageSize, shareWndCount);
            // 从开始位置，填充pageSize个窗口
            for (index = startIndex; index < totalWndCount && (window.size() < pageSize); index++) {
                if (index < localVideoInfos.size()) {
                    window.add(localVideoInfos.get(index));
                } else {
                    int remoteIndex = index - localVideoInfos.size();
                    if (remoteIndex < remoteVideoInfos.size()) {
                        window.add(remoteVideoInfos.get(remoteIndex));
                    }
                }
            }
        }
        return window;
    }

    /**
     * Only page 1, or a lower page number, shows the shared content. Later pages and layouts
     * outside the share ordinals get null, so callers must handle null.
     */
    public static BaseShareBean getShareBeanForPage(LayoutType type, int pageIndex, BaseShareBean shareInfo) {
        if (pageIndex > 1) {
            return null;
        }
        // 按 LayoutType 的序号判断是否包含共享窗口
        switch (type.ordinal()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 22:
            case 23:
            case 35:
                return shareInfo;
        }
        return null;
    }

    /**
     * Window count of the first page, with the share slot included. Grid layouts VIDEO_4 through
     * VIDEO_64 all start with 4, and any layout not listed uses pageSize, which makes the first
     * page the same size as the others.
     */
    public static int getFirstPageWndCount(LayoutType type, int pageSize) {
        int firstPageWndCount;
        switch (type) {
            case DATA:
            case VIDEO_1:
                firstPageWndCount = 1;
                break;
            case VIDEO_2:
            case VIDEO_PINP:
            case DATA_VIDEO_POP:
            case VIDEO_FOCUS_B2S5:
                firstPageWndCount = 2;
                break;
            case VIDEO_FOCUS_1:
                firstPageWndCount = 6;
                break;
            case VIDEO_FOCUS_B1S5:
                firstPageWndCount = 6;
                break;
            case VIDEO_4:
            case VIDEO_9:
            case VIDEO_16:
            case VIDEO_25:
            case VIDEO_36:
            case VIDEO_49:
            case VIDEO_64:
            case DATA_VIDEO:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR:
                firstPageWndCount = 4;
                break;
            case VIDEO_6:
            case VIDEO_12:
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
                firstPageWndCount = 6;
                break;
            default:
                firstPageWndCount = pageSize;
                break;
        }
        return firstPageWndCount;
    }

    /**
     * Maps an integer layout mode and a split style to a LayoutType. Standard mode picks a layout
     * with a data area, and training mode returns DATA whatever the split style. Any other mode
     * value falls through to an ordinal-based mapping in which an unlisted ordinal yields VIDEO_6.
     */
    public static LayoutType getLayoutTypeBySplit(int layoutType, RoomWndState.SplitStyle splitStyle) {
        if (com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue() == layoutType) {
            // 标准模式
            switch (splitStyle) {
                case SPLIT_STYLE_P_IN_P:
                    return LayoutType.DATA_VIDEO_POP; // 共享窗口 (主窗口)
                case SPLIT_STYLE_1:
                    return LayoutType.DATA; // 视频窗口 (主窗口)
                case SPLIT_STYLE_6:  // 共享 6
                    return LayoutType.DATA_CIRCUMLUNAR_6;
                default:
                    return LayoutType.DATA_VIDEO_UD;
            }
        } else if (com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue() == layoutType) {
            // 培训模式
            return LayoutType.DATA;  // 默认显示为教师的共享窗口(主窗口)
        }

        // 自由模式，按 SplitStyle 的序号映射
        switch (splitStyle.ordinal()) {
            case 1:
                return LayoutType.VIDEO_1;
            case 3:
                return LayoutType.VIDEO_PINP;
            case 17:
                return LayoutType.DATA;
            case 2:
            case 20:
                return LayoutType.VIDEO_2;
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
            default:
                return LayoutType.VIDEO_6;
        }
    }

    // 固定布局多页完整性
    public static int getPageCount(LayoutType layoutType, int videoWndCount, int videoWndOffStageCount, int videoRoomCount, int pageSize) {
        int count;
        int shareWndCount = getShareWndCount(layoutType);
        // The total counts off-stage windows, room windows and the share slot, which matches how
        // the first page's capacity includes that slot.
        int totalWndCount = videoWndOffStageCount + shareWndCount + videoRoomCount;
        int firstPageCapacity = getFirstPageWndCount(layoutType, pageSize);
        if (totalWndCount == 0) {
            count = 1;
            Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + shareWndCount
                    + " totalWnd:" + totalWndCount + " firstPage:" + firstPageCapacity + " page count=1");
        } else if (totalWndCount - firstPageCapacity <= 0) {
            count = 1;
            Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + shareWndCount
                    + " totalWnd:" + totalWndCount + " firstPage:" + firstPageCapacity + " page count=1");
        } else {
            // Pages after the first are the remaining windows divided by pageSize, rounded up.
            // Example: total 11, first page 4, pageSize 6 gives 1 + ceil(7 / 6) = 3, and total 10
            // gives 1 + ceil(6 / 6) = 2. Zero windows, or a total that fits on the first page,
            // gives 1, so the result is never below 1.
            count = (int) (1 + Math.ceil(((Double.parseDouble(String.valueOf(totalWndCount - firstPageCapacity)))) / pageSize));
            Logger.debug("LayoutManagerFixed", "layoutType:" + layoutType + " hasShare:" + shareWndCount
                    + " totalWnd:" + totalWndCount + " firstPage:" + firstPageCapacity + " page count=" + count);
        }
        return count;
    }

    /**
     * Gives the index in the combined local-then-remote sequence where a page begins. Page 1
     * starts at 0, and page numbers below 1 throw. Later pages skip the first page's video slots
     * (firstPage minus hasShare) plus pageSize for each page in between. Example: firstPage 6,
     * hasShare 1, pageSize 9 and page 3 give 5 + 9 = 14.
     */
    public static int getPageStartIndex(int firstPage, int page, int pageSize, int hasShare) {
        if (page < 1) {
            throw new RuntimeException("invalid page number");
        }
        if (page == 1) {
            return 0;
        }

        int index = firstPage - hasShare + (page - 2) * pageSize;
        Logger.debug("LayoutManagerFixed",
                String.format(
                        Locale.CHINA, "first page=%d, page size=%d, page=%d,start index=%d",
                        firstPage, pageSize, page, index));
        // A negative start, for example when hasShare exceeds firstPage on page 2, is logged and
        // replaced by 0.
        if (index < 0) {
            Logger.error("LayoutManagerFixed", "pageStartIndex error index=" + index);
            return 0;
        }
        return index;
    }
}
