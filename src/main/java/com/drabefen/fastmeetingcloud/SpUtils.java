package com.drabefen.fastmeetingcloud;

import com.tencent.mmkv.MMKV;

/** Small values kept across runs in the default MMKV store; a value never stored reads as 0. */
public final class SpUtils {

    private SpUtils() {
    }

    public static float getFloat(String key) {
        // A stored 0 and a missing key read the same, so callers cannot tell them apart.
        return MMKV.defaultMMKV().decodeFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
