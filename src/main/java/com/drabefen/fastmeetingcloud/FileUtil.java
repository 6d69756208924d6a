/*
 * Static file helpers for recording and asset extraction: existence and free-space checks,
 * recursive delete, extension stripping, choosing an app storage directory, and building
 * timestamped recording paths under RECORD_DIR. createRecordPath stores its result in static state
 * that getCurrentRecordPath returns, which is the empty string until a path has been created.
 * unzipAsset streams a zip from the app's assets into a directory entry by entry and reports
 * failures only through logging.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.sdk.utils.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static final String RECORD_DIR = CommonConstants.SD_DIR + File.separator + "DCIM" + File.separator + "Fsmeeting";
    private static String currentRecordPath = "";

    private FileUtil() {
        throw new UnsupportedOperationException("不支持该操作");
    }

    /**
     * 是否有足够的存储空间
     */
    public static boolean exists(String path) {
        // A null path yields false instead of a NullPointerException from the File constructor.
        return path != null && new File(path).exists();
    }

    public static boolean hasEnoughStorage() {
        // 录制所需的最小剩余空间：150MB（单位为byte）
        final long REMAST_FOR_RECORDING = 150 * 1024 * 1024;
        long avalible = getAvailableStorageSize();
        // The comparison is strict: exactly 157,286,400 free bytes (150 MiB) is not enough.
        return avalible > REMAST_FOR_RECORDING;
    }

    public static File getFileInFilesDir(final Context context, final String filename) {
        return new File(getStorageDir(context), filename);
    }

    /**
     * Deletes a directory recursively.
     *
     * @param directory Directory to delete.
     * @return Result of the deletion.
     */
    public static boolean deleteRecursively(final File directory) {
        // Children are deleted depth first and the walk stops at the first failure, keeping
        // earlier deletions; plain files and missing paths go straight to delete(), which is false
        // for a missing path.
        if (directory.exists() && directory.isDirectory()) {
            final String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                final boolean success = deleteRecursively(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

    /**
     * 去除filename扩展名
     *
     * @param filename 文件名
     * @return 去除后缀的文件名
     */
    public static String removeExtension(final String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        // lastIndexOf keeps earlier dots, so "a.b.mp4" gives "a.b" and ".nomedia" gives an empty
        // string; names without a dot return null, not the input.
        int extensionPos = filename.lastIndexOf(".");
        if (extensionPos < 0) {
            return null;
        } else {
            return filename.substring(0, extensionPos);
        }
    }

    /**
     * 获取存储目录
     *
     * @param context
     * @return
     */
    public static String getStorageDir(final Context context) {
        // 如果没有sd卡 并且 是可移除存储的设备，才读内部存储
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return context.getFilesDir().getPath();
        } else {
            return context.getExternalFilesDir(null).getPath();
        }
    }

    public static String getCurrentRecordPath() {
        return currentRecordPath;
    }

    public static String createRecordPath() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date();
        // Two calls within the same second build the same path; RECORD_DIR itself is not created
        // here.
        currentRecordPath = RECORD_DIR + File.separator + sdf.format(date) + ".mp4";
        return currentRecordPath;
    }

    /**
     * 查询sd卡剩余空间
     *
     * @return
     */
    public static long getAvailableStorageSize() {
        // Free space is measured on the external storage root, not on the directory getStorageDir
        // picks.
        String sd_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statfs = new StatFs(sd_dir);
        long blockSize = statfs.getBlockSizeLong();
        long blocks = statfs.getAvailableBlocksLong();
        // Both factors are long, so e.g. 1,000,000 blocks of 4,096 bytes give 4,096,000,000
        // without int overflow.
        return blocks * blockSize;
    }

    /**
     * 将assets中的zip包解压到指定目录，overwrite为false时跳过已存在的文件和目录
     */
    public static void unzipAsset(Context context, String assetName, String outputDir, boolean overwrite) {
        File targetDir = new File(outputDir);

        if (!targetDir.exists())
            targetDir.mkdirs();

        InputStream in = null;
        ZipInputStream zin = null;

        try {
            in = context.getAssets().open(assetName);
            zin = new ZipInputStream(in);
            ZipEntry ze = zin.getNextEntry();

            byte[] buffer = new byte[0x100000];
            while (true) {
                if (ze == null) {
                    break;
                } else if (ze.getName().contains("../")) {
                    // 跳过指向目标目录之外的条目
                    ze = zin.getNextEntry();
                    continue;
                }

                // mkdir creates one level only, so nested directories rely on their parent entries
                // appearing earlier in the archive.
                if (ze.isDirectory()) {
                    File directory = new File(outputDir + File.separator + ze.getName());
                    if (!overwrite && directory.exists()) {
                        ze = zin.getNextEntry();
                        continue;
                    } else
                        directory.mkdir();

                } else {
                    File outFile = new File(outputDir + File.separator + ze.getName());

                    // With overwrite false an existing file is left untouched and its entry data
                    // is skipped by the next getNextEntry call.
                    if (overwrite || !outFile.exists()) {
                        outFile.createNewFile();
                        FileOutputStream fout = null;
                        try {
                            fout = new FileOutputStream(outFile);
                            // read returns -1 at the end of the current entry, not the whole
                            // archive, which ends this copy loop.
                            for (int count; (count = zin.read(buffer)) > 0; )
                                fout.write(buffer, 0, count);
                        } catch (IOException e) {
                            // A write failure is logged and extraction moves on to the next entry,
                            // leaving this file possibly incomplete.
                            Logger.warn("FileUtils", e);
                        } finally {
                            if (fout != null)
                                try {
                                    fout.close();
                                } catch (IOException e) {
                                    Logger.warn("FileUtils", e);
                                }
                        }
                    }
                }
                ze = zin.getNextEntry();
            }
        } catch (Exception exception) {
            // Any other failure, such as a missing asset or createNewFile throwing when its parent
            // is absent, ends extraction after printing the trace; nothing is reported to the
            // caller.
            exception.printStackTrace();
        } finally {
            // zin is closed first, which also closes the wrapped asset stream, before in is closed
            // directly.
            if (zin != null)
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
