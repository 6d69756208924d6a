/*
 * Describes a room's window layout. The full area holds an id set, the tab and split areas hold
 * arrays of data blocks placing a data type and id at a position, and the full area's own block
 * sits in fullDataBlock. Nested enums tie layout modes, area styles, data types and split styles
 * to integer codes. DataType and SplitStyle can also map a code back and fall back to their NONE
 * or NO constant. printRoomWndState logs a one-line summary.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The window layout of a room: a full area, a tab area (shares) and a split area (videos).
 */
public class RoomWndState {
    /**
     * Shared static arrays: EMPTY has no entries, SINGLE one zero entry and DOUBLE the ids 1 and
     * 2. Every holder shares the same array, so nobody may write into them.
     */
    public static final byte[] ID_SET_EMPTY = new byte[0];
    public static final byte[] ID_SET_SINGLE = new byte[1];
    public static final byte[] ID_SET_DOUBLE = new byte[]{1, 2};

    public long userID;
    public int screenID;
    public int layoutMode;
    public int layoutType;
    public int followLayoutOnOff;
    public int forceFollow;
    public int showUserAvatar;
    public int maxPageVideoCount;
    public FullArea fullArea = new FullArea();
    /**
     * tabArea and splitArea are separate AreaData objects created along with the state, so both
     * are non-null on a new instance and printRoomWndState can read their userData.
     */
    public AreaData tabArea = new AreaData();
    public AreaData splitArea = new AreaData();
    /**
     * Kept apart from fullArea; printRoomWndState reports its dataType and dataID.
     */
    public DataBlock fullDataBlock = new DataBlock();

    /**
     * Returns at once for null; otherwise it logs the user, layout mode and type, the tab and
     * split areas' userData and the full block's type and id at debug level. It relies on the area
     * objects and fullDataBlock being non-null, as they are by default.
     */
    public static void printRoomWndState(RoomWndState state) {
        if (state == null) {
            return;
        }
        android.util.Log.d("RoomWndState", "user=" + state.userID + " layoutMode=" + state.layoutMode
                + " layoutType=" + state.layoutType + " tab=" + state.tabArea.userData
                + " split=" + state.splitArea.userData + " full=" + state.fullDataBlock.dataType
                + "/" + state.fullDataBlock.dataID);
    }

    public static class FullArea {
        public int style;
        public long userData;
        /**
         * Null until assigned, and it may be pointed at one of the shared ID_SET arrays above.
         */
        public byte[] idSet;
    }

    public static class AreaData {
        public long id;
        public int screenID;
        public int style;
        public long userData;
        /**
         * Null until set; unlike the area objects themselves, no default array is created.
         */
        public DataBlock[] dataBlockList;
    }

    public static class DataBlock {
        public byte pos;
        public int dataType;
        public long dataID;
        public long userData;

        /**
         * Overwrites all four fields with other's values so a block can be updated in place; other
         * must not be null.
         */
        public void copy(DataBlock other) {
            pos = other.pos;
            dataType = other.dataType;
            dataID = other.dataID;
            userData = other.userData;
        }
    }

    /**
     * Has no reverse lookup, so a raw layoutMode int is matched by comparing it with getValue.
     */
    public enum LayoutMode {
        LAYOUT_MODE_NORMAL(0),
        LAYOUT_MODE_VIDEO(1),
        LAYOUT_MODE_DATA(2);

        private final int value;

        LayoutMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AreaLayoutStyle {
        AREA_LAYOUT_STYLE_TILED(0),
        AREA_LAYOUT_STYLE_TABLE(1),
        AREA_LAYOUT_STYLE_SPLIT(2);

        private final int value;

        AreaLayoutStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Code 5 has no constant, so setValue(5) gives DATA_TYPE_NONE.
     */
    public enum DataType {
        DATA_TYPE_NONE(0),
        DATA_TYPE_WB(1),
        DATA_TYPE_APPSHARE(2),
        DATA_TYPE_MEDIASHARE(3),
        DATA_TYPE_VOTE(4),
        DATA_TYPE_VIDEO(6);

        private final int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type with this value, or DATA_TYPE_NONE.
         */
        public static DataType setValue(int value) {
            // Scans values() in order: setValue(6) finds DATA_TYPE_VIDEO, while 5 or -1 match
            // nothing and reach the fallback below.
            for (DataType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DATA_TYPE_NONE;
        }
    }

    /**
     * Codes 3 and 5 are unused, and codes 13 to 18 belong to SPLIT_STYLE_9 through SPLIT_STYLE_64,
     * so after SPLIT_STYLE_6 the digits in a name no longer equal its code.
     */
    public enum SplitStyle {
        SPLIT_STYLE_NO(0),
        SPLIT_STYLE_1(1),
        SPLIT_STYLE_2(2),
        SPLIT_STYLE_4(4),
        SPLIT_STYLE_6(6),
        SPLIT_STYLE_P_IN_P(7),
        SPLIT_STYLE_AUTO(8),
        SPLIT_STYLE_1_AUTO(9),
        SPLIT_STYLE_1_FOCUS(10),
        SPLIT_STYLE_1_FOCUS_AUTO(11),
        SPLIT_STYLE_DATA_VIDEO_UD(12),
        SPLIT_STYLE_9(13),
        SPLIT_STYLE_16(14),
        SPLIT_STYLE_25(15),
        SPLIT_STYLE_36(16),
        SPLIT_STYLE_49(17),
        SPLIT_STYLE_64(18);

        private final int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The style with this value, or SPLIT_STYLE_NO.
         */
        public static SplitStyle setValue(int value) {
            // setValue(13) returns SPLIT_STYLE_9, while setValue(3) matches no constant and
            // returns the fallback.
            for (SplitStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            return SPLIT_STYLE_NO;
        }
    }
}
