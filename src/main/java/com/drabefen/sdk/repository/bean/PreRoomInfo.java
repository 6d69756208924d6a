package com.drabefen.sdk.repository.bean;

/**
 * A room as the web API describes it before entering it.
 */
public class PreRoomInfo {
    /**
     * BaseResponse carries this bean under roomInfo, not under result.
     */
    private long roomId;
    private String roomName;
    private int companyId;
    /** 0 for a plain meeting room; the login dialog records joins only to those. */
    private int meetingType;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getMeetingType() {
        return meetingType;
    }
}
