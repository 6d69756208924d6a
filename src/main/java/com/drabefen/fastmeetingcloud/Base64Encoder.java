package com.drabefen.fastmeetingcloud;

import android.util.Base64;

/**
 * Base64 without line breaks, as HTTP Basic credentials need it.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP, because a line break inside a header value would break the header.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
