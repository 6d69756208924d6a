package com.drabefen.fastmeetingcloud.domain;

/**
 * One entry of the join history: the room's name and the value typed to join it (the room
 * number); id is the server's id of the record.
 */
public class JoinMeetingRecord {
    public int id;
    public String roomName;
    public String joinValue;
}
