/*
 * Holds the room's identity and current layout as public mutable fields with defaults: standard
 * layout, no split, not full screen, video active. copyValues overwrites them all from another
 * instance, and the two checks read only productType or layoutType.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * The layout state of the meeting and the room it is in.
 */
public class MeetingInfo {
    public long roomId;
    public String roomName;
    public String inviteCode;
    public ProductType productType = ProductType.PRODUCT_TYPE_NORMAL;
    public LayoutType layoutType = LayoutType.STANDARD_LAYOUT;
    public RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_NO;
    public FullType fullType = FullType.NOT_FULL_SCREEN;
    public RoomWndState.DataType dataActive = RoomWndState.DataType.DATA_TYPE_VIDEO;

    /**
     * Copies all eight fields one by one; a null other throws NullPointerException before any
     * field changes.
     */
    public void copyValues(MeetingInfo other) {
        roomId = other.roomId;
        roomName = other.roomName;
        inviteCode = other.inviteCode;
        productType = other.productType;
        layoutType = other.layoutType;
        splitStyle = other.splitStyle;
        fullType = other.fullType;
        dataActive = other.dataActive;
    }

    public boolean isAudioMeeting() {
        return productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    /**
     * Goes by layoutType, not by productType PRODUCT_TYPE_CULTIVATE.
     */
    public boolean isCultivate() {
        return layoutType == LayoutType.CULTIVATE_LAYOUT;
    }
}
