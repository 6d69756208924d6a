package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the signed-in user may enter, as loaded page by page.
 */
public class RoomListManager {
    private static final List<MeetingRoomInfo> roomList = new ArrayList<>();

    public static List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }

    public static void addAll(List<MeetingRoomInfo> rooms) {
        if (rooms != null) {
            roomList.addAll(rooms);
        }
    }

    public static void clearAll() {
        roomList.clear();
    }
}
