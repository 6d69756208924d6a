/*
 * Keeps each MMKV id's values only in a static in-memory map, so nothing reaches disk, unlike
 * MMKV, which persists every id to a memory-mapped file under its root directory; the crypt key,
 * mode and root path are ignored, so nothing is encrypted and one id opened under two roots shares
 * a single store.
 */
package com.drabefen.stubs;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Stands in for MMKV's native core (libmmkv), which cannot load under Robolectric. Shadows the JNI
 * layer of com.tencent.mmkv.MMKV only, so real MMKV objects (SharedPreferences and Editor) keep
 * their values in memory, one map per MMKV id, as SharedPreferences would. MMKV's own Java logic
 * stays real. Registered in robolectric.properties (shadows=); reset by StubShadowProvider.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Long> handles = new HashMap<>();
    private static final Map<Long, Map<String, Object>> stores = new HashMap<>();
    private static final Map<Long, String> ids = new HashMap<>();
    /** Not reset: an MMKV a singleton kept from an earlier test must not share the store of a later id. */
    private static long lastHandle;

    @RealObject
    private MMKV realMmkv;

    public static synchronized void reset() {
        handles.clear();
        stores.clear();
        ids.clear();
    }

    private static synchronized long handle(String id) {
        return handles.computeIfAbsent(id, k -> {
            long h = ++lastHandle;
            stores.put(h, new LinkedHashMap<>());
            ids.put(h, k);
            return h;
        });
    }

    private static synchronized Map<String, Object> store(long h) {
        return stores.computeIfAbsent(h, k -> new LinkedHashMap<>());
    }

    private static boolean put(long h, String key, Object value) {
        store(h).put(key, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long h, String key, Class<T> type, T def) {
        Object value = store(h).get(key);
        return type.isInstance(value) ? (T) value : def;
    }

    private long myHandle() {
        return ReflectionHelpers.getField(realMmkv, "nativeHandle");
    }

    /**
     * Does nothing here, while MMKV's native initialize sets up its root directory.
     */
    @Implementation
    protected static void jniInitialize(String rootDir, String cacheDir, int logLevel) {
    }

    @Implementation
    protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath) {
        return handle(id);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String id, int size, int mode, String cryptKey) {
        return handle(id);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return handle("mmkv.default");
    }

    @Implementation
    protected static long getMMKVWithAshmemFD(String id, int fd, int metaFd, String cryptKey) {
        return handle(id);
    }

    /**
     * Always true here, whereas MMKV checks that the instance's process mode matches the requested
     * one.
     */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected static String version() {
        return "standin";
    }

    /**
     * A fixed 4096 here, while MMKV reports the device's page size.
     */
    @Implementation
    protected static int pageSize() {
        return 4096;
    }

    @Implementation
    protected String mmapID() {
        return ids.get(myHandle());
    }

    @Implementation
    protected boolean encodeBool(long h, String k, boolean v) {
        return put(h, k, v);
    }

    @Implementation
    protected boolean decodeBool(long h, String k, boolean d) {
        return get(h, k, Boolean.class, d);
    }

    @Implementation
    protected boolean encodeInt(long h, String k, int v) {
        return put(h, k, v);
    }

    @Implementation
    protected int decodeInt(long h, String k, int d) {
        return get(h, k, Integer.class, d);
    }

    @Implementation
    protected boolean encodeLong(long h, String k, long v) {
        return put(h, k, v);
    }

    @Implementation
    protected long decodeLong(long h, String k, long d) {
        return get(h, k, Long.class, d);
    }

    @Implementation
    protected boolean encodeFloat(long h, String k, float v) {
        return put(h, k, v);
    }

    @Implementation
    protected float decodeFloat(long h, String k, float d) {
        return get(h, k, Float.class, d);
    }

    @Implementation
    protected boolean encodeDouble(long h, String k, double v) {
        return put(h, k, v);
    }

    @Implementation
    protected double decodeDouble(long h, String k, double d) {
        return get(h, k, Double.class, d);
    }

    @Implementation
    protected boolean encodeString(long h, String k, String v) {
        if (v == null) {
            store(h).remove(k);
            return true;
        }
        return put(h, k, v);
    }

    @Implementation
    protected String decodeString(long h, String k, String d) {
        return get(h, k, String.class, d);
    }

    @Implementation
    protected boolean encodeSet(long h, String k, String[] v) {
        if (v == null) {
            store(h).remove(k);
            return true;
        }
        return put(h, k, new LinkedHashSet<>(Arrays.asList(v)));
    }

    @Implementation
    protected String[] decodeStringSet(long h, String k) {
        LinkedHashSet<?> set = get(h, k, LinkedHashSet.class, null);
        return set == null ? null : set.toArray(new String[0]);
    }

    @Implementation
    protected boolean encodeBytes(long h, String k, byte[] v) {
        if (v == null) {
            store(h).remove(k);
            return true;
        }
        return put(h, k, v.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long h, String k) {
        byte[] v = get(h, k, byte[].class, null);
        return v == null ? null : v.clone();
    }

    @Implementation
    protected boolean containsKey(long h, String k) {
        return store(h).containsKey(k);
    }

    @Implementation
    protected long count(long h) {
        return store(h).size();
    }

    @Implementation
    protected void removeValueForKey(long h, String k) {
        store(h).remove(k);
    }

    @Implementation
    protected String[] allKeys() {
        return store(myHandle()).keySet().toArray(new String[0]);
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        for (String k : keys) {
            store(myHandle()).remove(k);
        }
    }

    @Implementation
    protected void clearAll() {
        store(myHandle()).clear();
    }
}
