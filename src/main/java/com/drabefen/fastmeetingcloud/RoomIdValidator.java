package com.drabefen.fastmeetingcloud;

import android.text.TextUtils;

/**
 * Room numbers are digits only and fit a long (at most 18 digits).
 */
public final class RoomIdValidator {
    /**
     * 18 digits always stay below Long.MAX_VALUE, which has 19. For example, 999999999999999999
     * parses as a long.
     */
    private static final int MAX_LENGTH = 18;

    private RoomIdValidator() {
    }

    public static boolean isDigit(String text) {
        // A null or empty string fails here, although TextUtils.isDigitsOnly alone accepts "".
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidRoomId(String roomId) {
        return isDigit(roomId) && roomId.length() <= MAX_LENGTH;
    }

    public static boolean isValid(String roomId) {
        return isValidRoomId(roomId);
    }
}
