/*
 * Converts between a room's window state and the automatic LayoutType values, in both directions.
 * mapForAndroid reads a RoomWndState and picks full screen, a plain video grid or a focus layout.
 * sharesLayoutType adjusts that choice when a share is present. layoutType and layoutTypeFixed
 * turn a chosen LayoutType into the entity layout mode, and splitStyle and splitStyleFixed turn it
 * into a split style.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class LayoutTypeUtils {

    private static final String TAG = "LayoutManagerAuto";

    /**
     * A null state gives VIDEO_AUTO. Otherwise the split style comes from the split area's
     * userData cast to int, so state.splitArea must be non-null.
     */
    public static LayoutType mapForAndroid(RoomWndState state) {
        if (null == state) {
            Logger.debug(TAG, "mapForAndroid RoomWndState=null! return VIDEO_AUTO");
            return LayoutType.VIDEO_AUTO;
        }
        int layoutMode = state.layoutMode;
        RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.setValue((int) state.splitArea.userData);

        // In standard mode only the single-window styles give FULL_SCREEN and every other style
        // gives FOCUS_AUTO. Cultivate mode always gives FULL_SCREEN.
        if (com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue() == layoutMode) {
            switch (splitStyle) {
                case SPLIT_STYLE_NO:
                case SPLIT_STYLE_1:
                case SPLIT_STYLE_1_AUTO:
                    return LayoutType.FULL_SCREEN;
                default:
                    return LayoutType.FOCUS_AUTO;
            }
        } else if (com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue() == layoutMode) {
            return LayoutType.FULL_SCREEN;
        }

        // In other modes the single-window styles give FULL_SCREEN, the listed grid styles and
        // SPLIT_STYLE_AUTO give VIDEO_AUTO, and any other style gives FOCUS_AUTO.
        switch (splitStyle) {
            case SPLIT_STYLE_NO:
            case SPLIT_STYLE_1:
            case SPLIT_STYLE_1_AUTO:
                return LayoutType.FULL_SCREEN;

            case SPLIT_STYLE_AUTO:
            case SPLIT_STYLE_2:
            case SPLIT_STYLE_4:
            case SPLIT_STYLE_9:
            case SPLIT_STYLE_16:
            case SPLIT_STYLE_25:
            case SPLIT_STYLE_36:
            case SPLIT_STYLE_49:
            case SPLIT_STYLE_64:
                return LayoutType.VIDEO_AUTO;

            default:
                return LayoutType.FOCUS_AUTO;
        }
    }

    /**
     * A share moves any layout except FOCUS_AUTO and FULL_SCREEN to FOCUS_AUTO. For example,
     * VIDEO_AUTO with shareCount 1 becomes FOCUS_AUTO, and with shareCount 0 it stays VIDEO_AUTO.
     */
    public static LayoutType sharesLayoutType(LayoutType layoutType, int shareCount) {
        if (shareCount > 0 && LayoutType.FOCUS_AUTO != layoutType && LayoutType.FULL_SCREEN != layoutType) {
            return LayoutType.FOCUS_AUTO;
        }
        return layoutType;
    }

    public static boolean isVideoAuto(LayoutType layoutType) {
        return LayoutType.VIDEO_AUTO == layoutType;
    }

    /**
     * Reverses mapForAndroid for the mode alone. Example: FOCUS_AUTO with shareCount 1 gives
     * standard mode, and mapForAndroid maps standard mode with a multi-window style back to
     * FOCUS_AUTO. Without a share, every type except FULL_SCREEN's cultivate case gives video
     * mode.
     */
    public static com.ixrodor.meeting.entities.LayoutType layoutType(LayoutType layoutType, int shareCount) {
        switch (layoutType) {
            case FULL_SCREEN:
                if (shareCount > 0) {
                    return com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT;
                }
                return com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT;
            case VIDEO_AUTO:
                return com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT;
            default:
                return shareCount < 1 ? com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT : com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT;
        }
    }
    /**
     * shareCount is not read, so the mode depends on the type alone; any type not listed gives
     * video mode.
     */
    public static com.ixrodor.meeting.entities.LayoutType layoutTypeFixed(LayoutType layoutType, int shareCount) {
        switch (layoutType) {
            case DATA_VIDEO_UD:
            case DATA_VIDEO_POP:
            case DATA_VIDEO:
            case DATA_CIRCUMLUNAR_6:
                return com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT;
            case TRAINING:
            case DATA:
                return com.ixrodor.meeting.entities.LayoutType.CULTIVATE_LAYOUT;
            default:
                return com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT;
        }
    }
    /**
     * Only layoutType is read; shareCount and videoCount never change the result.
     */
    public static RoomWndState.SplitStyle splitStyle(LayoutType layoutType, int shareCount, int videoCount) {
        switch (layoutType) {
            case FULL_SCREEN:
                return RoomWndState.SplitStyle.SPLIT_STYLE_1_AUTO;
            case VIDEO_AUTO:
                return RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;
            default:
                return RoomWndState.SplitStyle.SPLIT_STYLE_1_FOCUS_AUTO;
        }
    }

    /**
     * DATA_VIDEO_POP and VIDEO_PINP both yield picture-in-picture, and anything unlisted yields
     * SPLIT_STYLE_6.
     */
    public static RoomWndState.SplitStyle splitStyleFixed(LayoutType layoutType, int shareCount, int videoCount) {
        // DATA and VIDEO_1 both give SPLIT_STYLE_1, which mapLayoutType turns back into DATA in
        // standard mode.
        switch (layoutType) {
            case DATA_VIDEO_UD:
                return RoomWndState.SplitStyle.SPLIT_STYLE_DATA_VIDEO_UD;
            case DATA_VIDEO_POP:
                return RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P;
            case DATA:
            case VIDEO_1:
                return RoomWndState.SplitStyle.SPLIT_STYLE_1;
            case VIDEO_2:
                return RoomWndState.SplitStyle.SPLIT_STYLE_2;
            case VIDEO_PINP:
                return RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P;
            case VIDEO_4:
                return RoomWndState.SplitStyle.SPLIT_STYLE_4;
            case VIDEO_FOCUS_B1S5:
                return RoomWndState.SplitStyle.SPLIT_STYLE_1_FOCUS;
            default:
                return RoomWndState.SplitStyle.SPLIT_STYLE_6;
        }
    }
}
