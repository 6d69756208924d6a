/*
 * Compares rooms by a key built from the room name: TextUtils2.toSortString converts it, it is
 * lower-cased, and a Chinese-locale Collator orders the two keys.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.TextUtils2;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders rooms by name, Chinese names by their pinyin.
 */
public class RoomComparator implements Comparator<MeetingRoomInfo> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * A null name becomes the empty string, so rooms without a name sort before every named room
     * instead of throwing.
     */
    private static String sortKey(MeetingRoomInfo room) {
        return room.getRoomName() == null ? "" : TextUtils2.toSortString(room.getRoomName()).toLowerCase(Locale.ROOT);
    }

    @Override
    public int compare(MeetingRoomInfo first, MeetingRoomInfo second) {
        return collator.compare(sortKey(first), sortKey(second));
    }
}
