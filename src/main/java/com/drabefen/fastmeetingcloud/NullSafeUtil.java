/*
 * Null-tolerant string helpers: null becomes "", and insertSeparator splits text into fixed-size
 * groups counted from the start.
 */
package com.drabefen.fastmeetingcloud;

/** String helpers that take null. */
public final class NullSafeUtil {

    private NullSafeUtil() {
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** "123456789", 3, '-' gives "123-456-789"; null gives "". */
    public static String insertSeparator(String text, int groupSize, char separator) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A separator goes before each non-zero index that is a multiple of groupSize, so
            // "12345" with 3 gives "123-45"; groupSize 0 throws ArithmeticException once the text
            // has two characters.
            if (i > 0 && i % groupSize == 0) {
                builder.append(separator);
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }
}
