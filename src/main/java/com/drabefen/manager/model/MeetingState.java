package com.drabefen.manager.model;

/**
 * The state of the meeting screen that {@link MeetingModel} keeps and hands to its observers as
 * a copy: layout, active data, full screen, product and room.
 */
public class MeetingState implements Cloneable {
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.STANDARD_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_DEFAULT;
    public MeetingModel.FullType fullType = MeetingModel.FullType.NOT_FULL_SCREEN;
    public MeetingModel.ProductType productType = MeetingModel.ProductType.PRODUCT_TYPE_NORMAL;
    public int splitStyle;
    public String roomName;
    public long roomId;
    public String inviteCode;
    public String tag;

    /**
     * A shallow copy is enough while every field is a primitive, enum or String. A mutable field
     * would be shared between the model and its observers.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MeetingState{layoutType=" + layoutType + ", dataActive=" + dataActive
                + ", fullType=" + fullType + ", productType=" + productType + ", splitStyle="
                + splitStyle + ", roomName=" + roomName + ", roomId=" + roomId + ", tag=" + tag + "}";
    }
}
