package com.ixrodor.meeting.entities;

/**
 * Kind of room, from the client config: normal, cultivate (training) or audio only.
 */
public enum ProductType {
    /**
     * The default of MeetingInfo.productType.
     */
    PRODUCT_TYPE_NORMAL,
    PRODUCT_TYPE_CULTIVATE,
    PRODUCT_TYPE_AUDIO_ONLY
}
