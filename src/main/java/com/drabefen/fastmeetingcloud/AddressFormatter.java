package com.drabefen.fastmeetingcloud;

import java.util.Locale;

/** Formats a pen's Bluetooth address for display: upper-case hex, empty when there is none. */
public final class AddressFormatter {

    private AddressFormatter() {
    }

    public static String format(String address) {
        // Locale.ROOT keeps the result the same under any device language.
        return address == null ? "" : address.toUpperCase(Locale.ROOT);
    }
}
