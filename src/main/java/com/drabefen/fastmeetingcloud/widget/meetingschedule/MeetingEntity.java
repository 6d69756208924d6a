/*
 * Holds one schedule row's room id, title, time, number and type, all set once in the constructor
 * and read back through getters.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

/**
 * One row of the meeting schedule list.
 */
public class MeetingEntity {
    private final long roomId;
    private final String title;
    /**
     * Kept as the string it is given; nothing here parses or formats it.
     */
    private final String time;
    private final String number;
    /**
     * A plain int passed in by the row's creator; no values are checked here.
     */
    private final int type;

    public MeetingEntity(long roomId, String title, String time, String number, int type) {
        this.roomId = roomId;
        this.title = title;
        this.time = time;
        this.number = number;
        this.type = type;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
