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

    /** Each load starts again from the first room (load-more asks for a larger page): a room loaded again replaces its entry. */
    public static void addAll(List<MeetingRoomInfo> rooms) {
        if (rooms != null) {
            for (MeetingRoomInfo room : rooms) {
                // Matching is by room id. Example: with 1, 2, 3 kept, a load of 2, 3, 4 leaves 1,
                // 2, 3, 4, where 2 and 3 are the new objects. Two entries with one id inside a
                // single load are both kept.
                roomList.removeIf(kept -> kept.getRoomId() == room.getRoomId());
            }
            roomList.addAll(rooms);
        }
    }

    public static void clearAll() {
        roomList.clear();
    }
}
