package com.drabefen.fastmeetingcloud;

/**
 * Resolves a configured value with its key. The values that AppState passes are ciphertexts whose
 * key this build does not have; they are handed back as they are, not decoded.
 */
public final class ConfigResolver {
    private ConfigResolver() {
    }

    public static String resolve(String key, String value) {
        // Always returns the value passed in, null included.
        return value;
    }
}
