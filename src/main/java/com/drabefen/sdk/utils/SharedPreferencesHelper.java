/*
 * Key-value storage built on MMKV and exposed through the SharedPreferences interface, so callers
 * read and write typed values by key. The no-argument constructor uses the default MMKV instance
 * and the other a named one, and every later call goes to that single instance. Each put routes
 * its editor through commitOrApply, which chooses apply or commit by device platform, while clear
 * always applies. importFromSharedPreferences moves a legacy SharedPreferences into the MMKV
 * instance and then empties the source.
 */
package com.drabefen.sdk.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.sdk.DevicePlatform;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Set;

public final class SharedPreferencesHelper {
    private SharedPreferences prefs;

    public SharedPreferencesHelper() {
        prefs = MMKV.defaultMMKV();
    }

    public SharedPreferencesHelper(String mmapID) {
        prefs = MMKV.mmkvWithID(mmapID);
    }

    /**
     * Asynchronous apply on the ANDROID and D1 platforms, synchronous commit on every other
     * platform; the boolean result of commit is discarded.
     */
    private void commitOrApply(SharedPreferences.Editor editor) {
        if (DevicePlatform.isPlatform(Platform.ANDROID) || DevicePlatform.isPlatform(Platform.D1)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Stores an object as Java-serialized bytes encoded to Base64 text under key. A value that is
     * not Serializable makes writeObject throw NotSerializableException, an IOException caught
     * below, and nothing is stored.
     */
    private void putSerialized(String key, Object value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);

            String s = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(key, s);
            commitOrApply(ed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * defaultValue is unboxed for the call, so a null default throws NullPointerException; getLong
     * behaves the same way.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public void importFromSharedPreferences(SharedPreferences sharedPreferences) {
        // The cast holds because both constructors assign an MMKV instance.
        MMKV mmkv = (MMKV) prefs;
        mmkv.importFromSharedPreferences(sharedPreferences);
        // The source is cleared only after the import returns, which makes this a move rather than
        // a copy.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Writes by runtime type. Null or an unlisted type such as Double matches no branch, so
     * nothing is written, but the empty edit is still committed or applied. A Set is stored as a
     * string set without its elements being checked.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set<?>) {
            editor.putStringSet(key, (Set<String>) value);
        }
        commitOrApply(editor);
    }

    public void putBoolean(String key, Boolean value) {
        commitOrApply(prefs.edit().putBoolean(key, value));
    }

    public void putFloat(String key, float value) {
        commitOrApply(prefs.edit().putFloat(key, value));
    }

    public void putInt(String key, int value) {
        commitOrApply(prefs.edit().putInt(key, value));
    }

    public void putLong(String key, long value) {
        commitOrApply(prefs.edit().putLong(key, value));
    }

    public void putString(String key, String value) {
        commitOrApply(prefs.edit().putString(key, value));
    }

    public void putStringSet(String key, Set<String> values) {
        commitOrApply(prefs.edit().putStringSet(key, values));
    }

    public void remove(String key) {
        commitOrApply(prefs.edit().remove(key));
    }

}
