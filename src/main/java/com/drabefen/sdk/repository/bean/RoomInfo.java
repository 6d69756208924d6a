package com.drabefen.sdk.repository.bean;

/**
 * A room of the signed-in user (getRoomInfo).
 */
public class RoomInfo {
    /**
     * Same id and name as PreRoomInfo, but without company or meeting type.
     */
    private long roomId;
    private String roomName;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
