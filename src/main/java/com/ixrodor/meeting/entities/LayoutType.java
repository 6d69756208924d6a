/*
 * Maps the integer layout codes 1 to 3 to enum constants.
 */
package com.ixrodor.meeting.entities;

public enum LayoutType {
    //大班课
    STANDARD_LAYOUT(1),
    //培育课
    CULTIVATE_LAYOUT(2),
    //视频布局
    VIDEO_LAYOUT(3);

    private int value;

    LayoutType(int value) {
        this.value = value;
    }

    /**
     * Searches values() one by one. Any code that matches no constant, such as 0 or 4, falls back
     * to CULTIVATE_LAYOUT rather than null.
     */
    public static LayoutType setValue(int value) {
        for (LayoutType type : LayoutType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }

        //默认是培育课
        return CULTIVATE_LAYOUT;
    }

    public int getValue() {
        return value;
    }
}
