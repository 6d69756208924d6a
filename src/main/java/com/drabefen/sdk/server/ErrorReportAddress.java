package com.drabefen.sdk.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed error-report addresses of the public cloud, by service type. The maker's addresses are not
 * part of this project, so the table is empty and lookups fall through to null.
 */
public final class ErrorReportAddress {
    private static final Map<String, String> ADDRESSES = new HashMap<>();

    private ErrorReportAddress() {
    }

    /**
     * A null key is allowed by HashMap and yields null as well.
     */
    public static String getAddress(String key) {
        return ADDRESSES.get(key);
    }
}
