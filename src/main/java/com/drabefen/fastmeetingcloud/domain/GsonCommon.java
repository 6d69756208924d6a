package com.drabefen.fastmeetingcloud.domain;

/**
 * Common answer of the room services: result code (1 success, -1 message), message and, for
 * room queries and creation, the room.
 */
public class GsonCommon {
    /**
     * A missing code stays 0, which is neither success (1) nor message (-1).
     */
    private int resCode;
    private String resMessage;
    /**
     * This is null in answers other than room queries and creation.
     */
    private MeetingRoomInfo roomInfo;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
