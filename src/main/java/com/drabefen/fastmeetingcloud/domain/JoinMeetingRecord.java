package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.model.SelectBean;

/**
 * One entry of the join history: the room's name and the value typed to join it (the room
 * number); id is the server's id of the record.
 */
public class JoinMeetingRecord implements SelectBean {
    /**
     * This is the server's id for the record. Joining uses joinValue.
     */
    public int id;
    public String roomName;
    /**
     * The room number is kept as the typed text, not as a number.
     */
    public String joinValue;

    /** The join-history wheel (BottomSelectDialog) shows the room's name, as the history list does. */
    @Override
    public String getTitleString() {
        return roomName;
    }
}
