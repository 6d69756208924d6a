/*
 * Writes bitmaps to files under a size limit, creates image files in a directory on external
 * storage, and turns picked-image Uris into file paths. getSavePath always passes a fixed
 * subdirectory name to getStorageDirectory. That method builds the directory under the external
 * storage root, creates it, and returns its path with a trailing slash. createNamedImageFile and
 * getCaptureImageFile append file names to that path.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {
    /**
     * The KB limit checked by saveBitmap's loop. The integer division there truncates, so a buffer
     * of 1500.9 KB still passes.
     */
    public static int maxFileSizeKb = 1500;
    public static int maxWidth = 720;
    public static int maxHeight = 480;
    public static int maxQuality = 100;

    /**
     * 将[bitmap]保存到[filePath]，超过大小上限时逐步降低JPEG质量。
     *
     * @param bitmap   位图
     * @param filePath 文件路径
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        int quality = 100;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // Trace: a 2,000 KB PNG fails the check and is re-encoded as JPEG at quality 90; if
            // that comes to 1,200 KB the loop ends. Quality steps through 90, 80 and so on down to
            // 0. After the pass at 0 the loop stops even if the buffer is still too large, and a
            // PNG already under the limit is written unchanged.
            while (baos.toByteArray().length / 1024 > maxFileSizeKb && quality > 0) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File createImageFile(Context context) {
        return createNamedImageFile(context, null);
    }

    public static File createNamedImageFile(Context context, @Nullable String nameWithText) {
        // A null or empty name falls back to a yyyyMMdd_HHmmss timestamp of the current time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = TextUtils.isEmpty(nameWithText) ? timeStamp : nameWithText;

        File file = new File(getSavePath(context) + fileName + ".jpg");
        try {
            // A false return for an existing file is ignored, so that file is returned as is. An
            // IOException is printed and the File is still returned.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The file a camera capture for the whiteboard is written to (and read back from).
     */
    public static File getCaptureImageFile() {
        return new File(getSavePath(null) + "capture.jpg");
    }

    /**
     * The file path behind a picked image: a file Uri's own path, else the media store's DATA
     * column; null when neither gives one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources. A missing DATA column makes
        // getColumnIndexOrThrow throw IllegalArgumentException, which is caught, and the method
        // returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSavePath(Context context) {
        String auth = "123";
        return getStorageDirectory(auth);
    }

     public static String getStorageDirectory(String auth) {
        String sdpath = "";
        // If external storage is not mounted, sdpath stays empty and the directory becomes "/"
        // plus auth at the filesystem root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(sdpath)) {
                sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        File file = new File(sdpath + "/" + auth);
        FileLog.log(file.getPath());
        FileLog.log(file.getAbsolutePath());
        // The mkdirs result is not checked; the path is returned either way.
        file.mkdirs();
        return (file.getAbsolutePath()) + "/";

    }

}
