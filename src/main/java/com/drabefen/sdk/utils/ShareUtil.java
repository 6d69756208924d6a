/*
 * Static facade over Android SharedPreferences that routes every read, write and removal through a
 * cached PreferenceStore for each file name. Each public method calls getPreferenceStore, which
 * does its work under one lock. It picks the default preferences when the name is null and the
 * named private file otherwise, reuses or creates the store for that name, and rebinds it to the
 * freshly fetched SharedPreferences. The caller then makes one get, put or remove on the returned
 * store. Overloads without a file name use the default preferences, and the three-argument setters
 * treat their second argument as the key.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.PreferenceStore;

import java.util.HashMap;

public class ShareUtil {

    /**
     * Keyed by file name, with null and empty names both mapped to "default_preferences"; entries
     * are never removed, so one store lives per distinct name for the life of the class.
     */
    private static HashMap<String, PreferenceStore> cache = new HashMap<>();

    /**
     * Every cache lookup, insertion and setPreferences rebinding happens inside this lock, so two
     * callers cannot create two stores for one name.
     */
    private static Object lock = new Object();

    /**
     * Throwing here also blocks reflective instantiation; the class is meant to be used only
     * through its static methods.
     */
    private ShareUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static PreferenceStore getPreferenceStore(Context context, String name) {
        synchronized (lock) {
            SharedPreferences sharedPreferences;
            // Only null selects the default preferences. An empty name is passed to
            // getSharedPreferences as a file name but still shares the "default_preferences" cache
            // entry, so that entry is bound to whichever of the two files was fetched last.
            if (name == null) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }

            PreferenceStore store = cache.get(TextUtils.isEmpty(name)?"default_preferences": name);
            if (store == null) {
                if (TextUtils.isEmpty(name)) {
                    store = new PreferenceStore();
                } else {
                    store = new PreferenceStore(name);
                }

                cache.put(TextUtils.isEmpty(name) ? "default_preferences" : name, store);
            }

            // Rebinding on every call keeps the cached store pointed at the SharedPreferences from
            // the caller's current context, not the one it was created with.
            store.setPreferences(sharedPreferences);
            return store;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferenceStore(context, null).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferenceStore(context, null).getFloat(key, defValue);

    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferenceStore(context, null).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferenceStore(context, null).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferenceStore(context, null).getString(key, defValue);
    }

    public static void removeShare(Context context, String key) {
        getPreferenceStore(context, null).remove(key);
    }

    public static void setShare(Context context, String key, boolean b) {
        getPreferenceStore(context, null).putBoolean(key, b);
    }

    /**
     * 自定义文件名读取
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return getPreferenceStore(context, name).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String name, String key, float defValue) {
        return getPreferenceStore(context, name).getFloat(key, defValue);

    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return getPreferenceStore(context, name).getInt(key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return getPreferenceStore(context, name).getLong(key, defValue);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return getPreferenceStore(context, name).getString(key, defValue);
    }

    /**
     * 自定义文件名删除
     */
    public static void removeShare(Context context, String name, String key) {
        getPreferenceStore(context, name).remove(key);
    }

    /**
     * 自定义文件名保存
     */
    public static void setShare(Context context, String name, String key, boolean b) {
        getPreferenceStore(context, name).putBoolean(key, b);
    }

    /**
     * 保存float类型SP
     */
    public static void setShare(Context context, String name, float value) {
        // Here name is the key, not a file name: setShare(ctx, "volume", 0.5f) stores key "volume"
        // in the default preferences.
        getPreferenceStore(context, null).putFloat(name, value);
    }

    /**
     * 保存float类型SP
     */
    public static void setShare(Context context, String name, String key, float value) {
        getPreferenceStore(context,name).putFloat(key, value);
    }

    /**
     * 保存Int类型SP
     */
    public static void setShare(Context context, String name, int value) {
        getPreferenceStore(context,null).putInt(name, value);
    }

    /**
     * 保存Int类型SP
     */
    public static void setShare(Context context, String name, String key, int value) {
        getPreferenceStore(context, name).putInt(key, value);
    }

    /**
     * 保存Long类型SP
     */
    public static void setShare(Context context, String name, long value) {
        getPreferenceStore(context, null).putLong(name, value);
    }

    /**
     * 保存Long类型SP
     */
    public static void setShare(Context context, String name, String key, long value) {
        getPreferenceStore(context, name).putLong(key, value);
    }

    /**
     * 保存String类型SP
     */
    public static void setShare(Context context, String name, String value) {
        // A String third argument selects this overload, so setShare(ctx, "a", "b") stores "b"
        // under key "a" in the default preferences; four arguments would target file "a" instead.
        getPreferenceStore(context, null).putString(name, value);
    }

    /**
     * 保存String类型SP
     */
    public static void setShare(Context context, String name, String key, String value) {
        getPreferenceStore(context, name).putString(key, value);
    }

}
