/*
 * Static get/put/remove access to one private preferences file, which init must open before any
 * other call.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings (join records, mic/camera choices, ...) in one preferences file, opened once
 * by AppState.init.
 */
public final class SettingsStore {
    /**
     * Stays null until init runs; any get, put or remove before that throws NullPointerException.
     */
    private static SharedPreferences prefs;

    private SettingsStore() {
    }

    public static void init(Context context) {
        // The application context is used, so the static field never holds on to an Activity
        // passed in.
        prefs = context.getApplicationContext().getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read in this process sees the new value
        // at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
