/*
 * Converts between the room window state (layout mode plus split style) and this module's
 * LayoutType. calLayoutType picks a type from window and share counts for standard and video
 * modes. formatLayoutType and splitStyle map a LayoutType back to a room layout mode and split
 * style. calNewLayoutType chooses a type after window or share counts change, taking the previous
 * type into account when a share exists.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class RoomWndStateUtils {

    private static final String TAG = "LayoutManager";

    public static boolean isVideoAuto(LayoutType layoutType) {
        return LayoutType.VIDEO_AUTO == layoutType;
    }

    /**
     * Standard mode is decided by counts and video mode by split style; any other mode becomes
     * DATA.
     */
    public static LayoutType calLayoutType(RoomWndState roomWndState, int wndCount, int shareCount) {
        int layoutMode = roomWndState.layoutMode;
        LayoutType layoutType;
        if (layoutMode == com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue()) {
            // 标准会议
            layoutType = calStandardLayout(wndCount, shareCount);
        } else if (layoutMode == com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT.getValue()) {
            layoutType = calVideoLayout(roomWndState, wndCount, shareCount);
        } else {
            layoutType = LayoutType.DATA;
        }
        Logger.debug(TAG, "changed layout mode=" + layoutMode + " layout type=" + layoutType);
        return layoutType;
    }

    /**
     * Training and data types map to CULTIVATE_LAYOUT, and the data-video variants map to
     * STANDARD_LAYOUT. Everything else maps to VIDEO_LAYOUT.
     */
    public static com.ixrodor.meeting.entities.LayoutType formatLayoutType(LayoutType layoutType) {
        switch (layoutType) {
            case TRAINING:
            case DATA: {
                return com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT;
            }
            case DATA_VIDEO:
            case DATA_VIDEO_POP:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR: {
                return com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT;
            }
            default: {
                return com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT;
            }
        }
    }

    /**
     * Any type not listed, such as CIRCUMLUNAR_6 or FOCUS_AUTO, maps to SPLIT_STYLE_6.
     */
    public static RoomWndState.SplitStyle splitStyle(LayoutType layoutType) {
        switch (layoutType) {
            case VIDEO_AUTO: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;
            }
            case VIDEO_1:
            case FULL_SCREEN: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_1;
            }
            case VIDEO_2: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_2;
            }
            case VIDEO_4:
            case DATA_VIDEO:
            case DATA_VIDEO_POP:
            case DATA_VIDEO_UD:
            case DATA_VIDEO_LR: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_4;
            }
            case VIDEO_PINP:
            case TRAINING:
            case DATA: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P;
            }
            default: {
                return RoomWndState.SplitStyle.SPLIT_STYLE_6;
            }
        }
    }

    /**
     * Without a share, wndSize + 1 picks the type. For example, wndSize 2 gives 3, which is below
     * 5, so DATA_VIDEO; wndSize 4 gives 5, so CIRCUMLUNAR_6.
     */
    public static LayoutType calNewLayoutType(LayoutType oldLayoutType, int wndSize, int shareSize) {
        if (shareSize < 1) {
            if (wndSize + 1 == 1) {
                return LayoutType.VIDEO_1;
            } else if (wndSize + 1 == 2) {
                return LayoutType.VIDEO_PINP;
            } else if (wndSize + 1 < 5) {
                return LayoutType.DATA_VIDEO;
            } else {
                return LayoutType.CIRCUMLUNAR_6;
            }
        }

        // With a share, a previous VIDEO_1, DATA or TRAINING stays DATA regardless of count.
        // Otherwise wndSize 0 gives VIDEO_PINP, 1 or 2 give DATA_VIDEO, and 3 or more give
        // CIRCUMLUNAR_6.
        if (oldLayoutType != LayoutType.VIDEO_1 && oldLayoutType != LayoutType.DATA
                && oldLayoutType != LayoutType.TRAINING) {
            if (wndSize + 1 == 1) {
                return LayoutType.VIDEO_PINP;
            } else if (wndSize + 1 < 4) {
                return LayoutType.DATA_VIDEO;
            } else {
                return LayoutType.CIRCUMLUNAR_6;
            }
        } else {
            return LayoutType.DATA;
        }
    }

    /**
     * A share lowers each threshold by one window. For example, 3 windows give DATA_VIDEO without
     * a share but CIRCUMLUNAR_6 with one.
     */
    private static LayoutType calStandardLayout(int wndCount, int shareCount) {
        LayoutType layoutType;
        if (shareCount == 0) {
            if (wndCount == 0) {
                layoutType = LayoutType.VIDEO_1;
            } else if (wndCount == 1) {
                layoutType = LayoutType.VIDEO_PINP;
            } else if (wndCount < 4) {
                layoutType = LayoutType.DATA_VIDEO;
            } else {
                layoutType = LayoutType.CIRCUMLUNAR_6;
            }
        } else {
            if (wndCount == 0) {
                layoutType = LayoutType.VIDEO_PINP;
            } else if (wndCount < 3) {
                layoutType = LayoutType.DATA_VIDEO;
            } else {
                layoutType = LayoutType.CIRCUMLUNAR_6;
            }
        }
        return layoutType;
    }

    private static LayoutType calVideoLayout(RoomWndState roomWndState, int wndCount, int shareCount) {
        LayoutType layoutType;
        // The split style is decoded from splitArea.userData narrowed to int.
        RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.setValue((int) roomWndState.splitArea.userData);
        // Example: 2 windows and 1 share give 2 + 1 + 1 = 4, which is below 5, so DATA_VIDEO in
        // the default branch.
        int totalCount = wndCount + shareCount + 1;
        switch (splitStyle) {
            case SPLIT_STYLE_1: {
                layoutType = LayoutType.VIDEO_1;
                break;
            }
            case SPLIT_STYLE_2:
            case SPLIT_STYLE_4:
            // Split styles 2, 4 and AUTO all leave sizing to VIDEO_AUTO.
            case SPLIT_STYLE_AUTO: {
                layoutType = LayoutType.VIDEO_AUTO;
                break;
            }
            default: {
                if (totalCount == 1) {
                    layoutType = LayoutType.VIDEO_1;
                } else if (totalCount == 2) {
                    layoutType = LayoutType.VIDEO_PINP;
                } else if (totalCount < 5) {
                    layoutType = LayoutType.DATA_VIDEO;
                } else {
                    layoutType = LayoutType.CIRCUMLUNAR_6;
                }
            }
        }
        return layoutType;
    }
}
