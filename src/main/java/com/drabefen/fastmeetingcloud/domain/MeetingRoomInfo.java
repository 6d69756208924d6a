/*
 * Read-only room record with getters only and no setters. A room built from the engine constructor
 * carries only id and name. Every other field keeps its default.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * A meeting room as the room services answer it (keys as in detail/HttpRoomListRequest).
 */
public class MeetingRoomInfo {
    private long roomId;
    private String roomName;
    private String roomNodeID;
    private int curUserCount;
    private int maxUserCount;
    private String regUserAttendURL;
    private String nonRegUserAttendURL;
    private int verifyMode;
    private int userRight;

    /** A room of the engine's room list (PrivateRoomListLoad). */
    public MeetingRoomInfo(com.drabefen.nativeapi.adaptor.RoomInfo roomInfo) {
        // Node id, user counts, URLs, verify mode and user right stay null or 0 here.
        roomId = roomInfo.dwRoomID;
        roomName = roomInfo.strRoomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomNodeId() {
        return roomNodeID;
    }

    public int getCurUserCount() {
        return curUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public int getUserRight() {
        return userRight;
    }
}
