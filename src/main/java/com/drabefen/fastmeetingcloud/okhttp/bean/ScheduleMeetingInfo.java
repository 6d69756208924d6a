/*
 * Read-only bean that is filled from JSON by field name and has getters only. startTime stays the
 * server's text and meetingType its raw number; neither is parsed here.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * A scheduled meeting as the schedule service pages it.
 */
public class ScheduleMeetingInfo {
    private long roomId;
    private String roomName;
    private String startTime;
    private int meetingType;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getMeetingType() {
        return meetingType;
    }
}
