/*
 * Wraps a PreferenceStore that is bound to either the app's default SharedPreferences or a named
 * preferences file, and sends typed reads, writes and removals to it. Reads and removals with a
 * null or empty key never reach the store, and reads then return the caller's default. Writes pass
 * every key through unchanged.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.PreferenceStore;

public class SharedPreferencesHelper {

    private PreferenceStore mmkvHelper = null;

    /**
     * A null or empty prefName selects the default preferences and the no-argument
     * PreferenceStore. Any other name opens that file in the given mode and builds a store with
     * the same name. In both cases setPrefs then gives the store the matching SharedPreferences.
     */
    private SharedPreferencesHelper(Context context, String prefName, int mode) {
        SharedPreferences sp;
        if (TextUtils.isEmpty(prefName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            mmkvHelper = new PreferenceStore();
        } else {
            sp = context.getSharedPreferences(prefName, mode);
            mmkvHelper = new PreferenceStore(prefName);
        }
        mmkvHelper.setPrefs(sp);
    }

    /**
     * Public entry point, so named files are always opened in MODE_PRIVATE.
     */
    public SharedPreferencesHelper(Context context, String prefName) {
        this(context, prefName, Context.MODE_PRIVATE);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return !TextUtils.isEmpty(key) ? mmkvHelper.getBoolean(key, defaultValue) : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        return !TextUtils.isEmpty(key) ? mmkvHelper.getFloat(key, defaultValue) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return !TextUtils.isEmpty(key) ? mmkvHelper.getInt(key, defaultValue) : defaultValue;
    }

    public Long getLong(String key, Long defaultValue) {
        return !TextUtils.isEmpty(key) ? mmkvHelper.getLong(key, defaultValue) : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return !TextUtils.isEmpty(key) ? mmkvHelper.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Unlike the getters and remove, the put methods do not check for an empty key before calling
     * the store.
     */
    public void putBoolean(String key, Boolean value) {
        mmkvHelper.putBoolean(key, value);

    }

    public void putFloat(String key, float value) {
        mmkvHelper.putFloat(key, value);
    }

    public void putInt(String key, int value) {
        mmkvHelper.putInt(key, value);
    }

    public void putLong(String key, long value) {
        mmkvHelper.putLong(key, value);
    }

    public void putString(String key, String value) {
        mmkvHelper.putString(key, value);
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            mmkvHelper.remove(key);
        }
    }

}
