/*
 * Helpers for file sharing. It picks a power-of-two BitmapFactory sample size, either against a
 * slice of the heap or against the display, and decodes images in two passes with that size. It
 * also rewrites a comma-separated guid into a braced, hyphenated string, formats byte counts for
 * display, and sorts file names by extension into image, other supported, or unsupported.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixrodor.meeting.MeetingModule;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileShareUtils {

    /**
     * Extensions matched case-insensitively against the end of a name. The image list is checked
     * first, so a name matching it is reported as 1 before the other list is tried.
     */
    private static String[] supportImg = {".jpg", ".jpeg", ".png", ".bmp", ".ico", ".gif"};
    private static String[] supportOther = {".txt", ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".csv"};

    private FileShareUtils() {
    }

    public static int calculateSampleForMemory(int outWidth, int outHeight) {
        Log.i("WhiteBoard", "max: " + Runtime.getRuntime().maxMemory() + " total: " + Runtime.getRuntime().totalMemory()
                + " free: " + Runtime.getRuntime().freeMemory());
        // The budget is one sixteenth of the heap limit, at 4 bytes per pixel as in ARGB_8888.
        // With a 256 MB limit the budget is 16,777,216 bytes. A 4000x3000 image needs 48,000,000
        // bytes, so it halves once to 2000x1500 (12,000,000 bytes) and the method returns 2.
        long maxMemoryAllow = Runtime.getRuntime().maxMemory() / 16;
        long bitmapWidth = outWidth;
        long bitmapHeight = outHeight;
        int sample = 1;
        // Width and height are held as long so the product cannot overflow int. The sample doubles
        // on each pass, so it stays a power of two.
        while (bitmapWidth * bitmapHeight * 4 > maxMemoryAllow) {
            bitmapWidth /= 2;
            bitmapHeight /= 2;
            sample *= 2;
        }
        return sample;
    }

    public static int calculateSampleForScreen(int outWidth, int outHeight) {
        WindowManager windowManager = (WindowManager) MeetingModule.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        long bitmapWidth = outWidth;
        long bitmapHeight = outHeight;
        // Uses the same halving scheme against the display metrics; an image already within them
        // returns 1.
        int sample = 1;
        while (bitmapHeight > metrics.widthPixels || bitmapWidth > metrics.heightPixels) {
            bitmapWidth /= 2;
            bitmapHeight /= 2;
            sample *= 2;
        }
        return sample;
    }

    public static String changeFileGuidForPath(String guid) {
        // Splits on commas and joins the pieces inside braces, putting a hyphen before pieces 1,
        // 2, 3 and 5 only. For example, "A,B,C,D,E,F" becomes "{A-B-C-DE-F}", and a string without
        // commas comes back as itself in braces.
        String[] ss = guid.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (int i = 0; i < ss.length; i++) {
            if (i == 1 || i == 2 || i == 3 || i == 5) {
                stringBuilder.append("-");
                stringBuilder.append(ss[i]);
            } else {
                stringBuilder.append(ss[i]);
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public static Bitmap decodeSampledBitmapFromFileForMemory(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample. decodeFile returns null if the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeSampledBitmapFromFileForRect(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static String formatSize(long size) {
        String fileSizeString = "";
        NumberFormat df = new DecimalFormat("#.00");
        // Each unit divides by a power of 1024, and "#.00" always prints two decimals. For
        // example, 1536 gives "1.50KB" and 500 gives "500.00B", while zero or a negative size
        // gives "0B".
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static int isSupportFileType(String fileName) {
        // Returns 1 for an image extension, 2 for another supported type and 0 otherwise. A null
        // name throws NullPointerException here.
        fileName = fileName.toLowerCase();
        for (String type : supportImg) {
            if (fileName.endsWith(type)) {
                return 1;
            }
        }
        for (String type : supportOther) {
            if (fileName.endsWith(type)) {
                return 2;
            }
        }
        return 0;
    }

    public static boolean isSupportImageType(String fileName) {
        // Unlike isSupportFileType, a null name is answered with false instead of an exception.
        if (fileName == null) {
            return false;
        } else {
            fileName = fileName.toLowerCase();
        }
        return FileShareUtils.isSupportFileType(fileName) == 1;
    }
}
