/*
 * Every static read, write and removal goes through the one SharedPreferencesHelper held in
 * helper. init initializes MMKV with the application context before making it, while helper()
 * makes one without that step; once a helper exists init does nothing, so init must run before the
 * first read or write.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.sdk.utils.SharedPreferencesHelper;
import com.tencent.mmkv.MMKV;

/**
 * The app's default preference store (MMKV's default instance) behind static calls.
 */
public final class SharedPreferencesUtils {
    private static SharedPreferencesHelper helper;

    private SharedPreferencesUtils() {
    }

    public static synchronized void init(Context context) {
        if (helper == null) {
            // The application context is used whatever context is passed in.
            MMKV.initialize(context.getApplicationContext());
            helper = new SharedPreferencesHelper();
        }
    }

    /**
     * Shares init's lock, so concurrent first calls make only one helper.
     */
    private static synchronized SharedPreferencesHelper helper() {
        if (helper == null) {
            helper = new SharedPreferencesHelper();
        }
        return helper;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return helper().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        helper().putBoolean(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return helper().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        helper().putString(key, value);
    }

    public static void remove(String key) {
        helper().remove(key);
    }
}
