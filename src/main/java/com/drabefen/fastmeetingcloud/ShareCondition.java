package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files (under its own storage directory) and whether that storage can
 * take what a share, a photo or a download writes. Written from its callers.
 */
public class ShareCondition {

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * Makes the directory and any missing parents on first use, then returns its absolute path.
     */
    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /** Whether the external storage the files go to is mounted for writing. */
    private static boolean storageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's directory on external storage, or its internal files directory when no external
     * storage is mounted.
     */
    public static String getRootPath() {
        // getExternalFilesDir can return null even when storage is mounted, hence the null check
        // before falling back to internal storage.
        File external = storageWritable() ? context().getExternalFilesDir(null) : null;
        return dir(external != null ? external.getAbsolutePath() : context().getFilesDir().getAbsolutePath());
    }

    /**
     * The same directory as getRootPath.
     */
    public static String getStoragePath() {
        return getRootPath();
    }

    public static String getConfigDir() {
        return dir(getRootPath() + File.separator + "config");
    }

    public static String getTempDir() {
        return dir(getRootPath() + File.separator + "temp");
    }

    /** Where saved whiteboard pages go. */
    public static String getSaveDir() {
        // Under the app's own root, not the shared Pictures folder.
        return dir(getRootPath() + File.separator + Environment.DIRECTORY_PICTURES);
    }

    /**
     * All three only ask whether external storage is mounted for writing; free space is not
     * checked.
     */
    public static boolean canShare() {
        return storageWritable();
    }

    public static boolean canTakePhoto() {
        return storageWritable();
    }

    public static boolean canDownload() {
        return storageWritable();
    }
}
