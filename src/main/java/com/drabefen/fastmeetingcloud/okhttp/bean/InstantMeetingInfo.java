package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * An instant meeting as the instant-meeting service lists it.
 */
public class InstantMeetingInfo {
    private String meetingName;
    private String inviteCode;
    /**
     * A long, so ids past the int range still fit.
     */
    private long roomId;

    public String getMeetingName() {
        return meetingName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public long getRoomId() {
        return roomId;
    }
}
