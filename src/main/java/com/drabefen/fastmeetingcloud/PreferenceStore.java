package com.drabefen.fastmeetingcloud;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * A named MMKV store that first takes over an older SharedPreferences file of the same settings.
 * Smallest form, written by the SDK part for its callers (sdk.server.ConfigService, sdk.utils.ShareUtil).
 */
public class PreferenceStore {
    private final MMKV mmkv;

    public PreferenceStore() {
        // Uses the default MMKV instance, which any other code that opens the default store
        // shares.
        mmkv = MMKV.defaultMMKV();
    }

    public PreferenceStore(String name) {
        // Stores opened with the same name share one set of values.
        mmkv = MMKV.mmkvWithID(name);
    }

    /**
     * Imports the values of the given SharedPreferences that the store does not hold yet.
     */
    public void setPrefs(SharedPreferences prefs) {
        // Imports only into an empty store. After the first import, or after any put, values from
        // a SharedPreferences file are never taken over, even keys the store lacks.
        if (mmkv.count() == 0) {
            mmkv.importFromSharedPreferences(prefs);
        }
    }

    /**
     * Another name for setPrefs.
     */
    public void setSharedPreferences(SharedPreferences prefs) {
        setPrefs(prefs);
    }

    /**
     * Same as setPrefs (callers use both names).
     */
    public void setPreferences(SharedPreferences prefs) {
        setPrefs(prefs);
    }

    public void remove(String key) {
        mmkv.removeValueForKey(key);
    }

    /**
     * Each getter returns the given default when the key is absent.
     */
    public float getFloat(String key, float defaultValue) {
        return mmkv.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mmkv.putFloat(key, value);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mmkv.putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mmkv.putLong(key, value);
    }
}
