package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

/**
 * One page of a room list answer.
 */
public class RoomListJson {
    /**
     * This is null when the key is missing. RoomListManager.addAll ignores null.
     */
    private List<MeetingRoomInfo> roomList;

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
