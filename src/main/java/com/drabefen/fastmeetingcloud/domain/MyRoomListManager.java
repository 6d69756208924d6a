package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the signed-in user created. A room chosen for deletion is kept aside
 * (setDeleteTempInfo) until the server confirms it, then removed (removeInfo).
 */
public class MyRoomListManager {
    private static final List<MeetingRoomInfo> roomList = new ArrayList<>();
    private static MeetingRoomInfo deleteTempInfo;

    public static List<MeetingRoomInfo> getRoomList() {
        // This is the shared live list: changes made through it show everywhere.
        return roomList;
    }

    /**
     * A null list is ignored. Rooms are not checked for duplicates here.
     */
    public static void addAll(List<MeetingRoomInfo> rooms) {
        if (rooms != null) {
            roomList.addAll(rooms);
        }
    }

    public static void clearAll() {
        roomList.clear();
    }

    public static void setDeleteTempInfo(MeetingRoomInfo info) {
        deleteTempInfo = info;
    }

    public static void removeInfo() {
        // MeetingRoomInfo keeps Object's equals, so only the very object taken from the list is
        // removed. An equal-looking copy stays in the list.
        roomList.remove(deleteTempInfo);
        deleteTempInfo = null;
    }
}
