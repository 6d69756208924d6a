package com.drabefen.fastmeetingcloud;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in a file (the device info and config-center caches).
 */
public final class DeviceInfoStorage {

    private DeviceInfoStorage() {
    }

    /**
     * The object stored in the file; null when it is missing or cannot be read.
     */
    public static Object readObject(File file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            // Any failure gives null, whether a missing file, a changed class or a corrupt stream,
            // so callers treat null as no cache.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the object to the file; false when it cannot be written.
     */
    public static boolean writeObject(Object object, File file) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream empties the file first, so a write that fails midway leaves a file
            // that readObject cannot read.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Errors on close are dropped, so the result of a read or write does not depend on
            // them.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
