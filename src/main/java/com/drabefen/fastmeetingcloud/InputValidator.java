package com.drabefen.fastmeetingcloud;

import android.text.TextUtils;

/** Checks of the server address and port typed in the server settings, and emoji in typed text. */
public final class InputValidator {

    private InputValidator() {
    }

    /** A host name or IPv4 address: dot-separated parts of letters, digits and '-', no empty part. */
    public static boolean isValidAddress(String address) {
        // At least one dot is needed, so "localhost" fails. Null or empty gives false.
        if (TextUtils.isEmpty(address) || !address.contains(".")) {
            return false;
        }
        // The limit of -1 keeps trailing empty parts, so "a.b." and "a..b" fail.
        for (String part : address.split("\\.", -1)) {
            if (part.isEmpty() || !part.matches("[A-Za-z0-9-]+")) {
                return false;
            }
        }
        return true;
    }

    /** A decimal port number from 1 to 65535. */
    public static boolean isValidPort(String port) {
        // Five digits at most are matched before parseInt, so parsing cannot overflow. "0" and
        // "70000" still fail the range check.
        if (TextUtils.isEmpty(port) || !port.matches("[0-9]{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }

    /** True when the text holds a character outside the Basic Multilingual Plane or a dingbat/symbol emoji. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // 0x2600-0x27BF covers the miscellaneous symbols and dingbats; 0xFE00-0xFE0F the
            // variation selectors.
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) {
                return true;
            }
            // Steps one code point at a time, so a surrogate pair is read as a single character
            // above 0xFFFF.
            i += Character.charCount(cp);
        }
        return false;
    }
}
