package com.drabefen.fastmeetingcloud;

/**
 * Character classes of names, for sorting them.
 */
public final class CharacterUtils {

    private CharacterUtils() {
    }

    /**
     * The text starts with a Latin letter (a-z, A-Z).
     */
    public static boolean isLetter(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char c = text.charAt(0);
        // Only ASCII letters count: text starting with 'é' or a Chinese character gives false.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
