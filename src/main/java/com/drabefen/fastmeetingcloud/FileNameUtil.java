package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.ixrodor.meeting.utils.FileShareUtils;

import java.util.Locale;

/**
 * File names, folders and sample sizes of shared documents for the older whiteboard, joined to
 * the meeting library's FileShareUtils: "fit" sizes pages to the screen, "fill" (high quality)
 * only to the memory budget. Written from its callers.
 */
public class FileNameUtil {

    public static boolean isImageFile(String fileName) {
        return FileShareUtils.isSupportImageType(fileName);
    }

    /** Whether the name's extension is that of an audio or video file. */
    public static boolean isMediaFileName(String fileName) {
        // A null name or a name without a dot is never media.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Lowercased with Locale.US, so "MP4" matches "mp4" and the device language cannot change
        // the letters.
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return mime != null && (mime.startsWith("audio/") || mime.startsWith("video/"));
    }

    /** The name shown for a file: its name without the extension. */
    public static String getDisplayName(String fileName) {
        // The name must not be null. The dot must come after the first character, so "notes.txt"
        // gives "notes" but ".nomedia" stays whole.
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The folder a document's pages are kept in, named from its guid. */
    public static String getFolderName(String fileGuid) {
        return FileShareUtils.changeFileGuidForPath(fileGuid);
    }

    public static Bitmap loadBitmap(String path) {
        return FileShareUtils.decodeSampledBitmapFromFileForRect(path);
    }

    public static Bitmap loadBitmapHighQuality(String path) {
        return FileShareUtils.decodeSampledBitmapFromFileForMemory(path);
    }

    /**
     * The sample size for showing the page on screen.
     */
    public static int calcScaleByWidth(int width, int height) {
        return FileShareUtils.calculateSampleForScreen(width, height);
    }

    /**
     * The sample size under the memory budget, used for high quality.
     */
    public static int calcScaleByHeight(int width, int height) {
        return FileShareUtils.calculateSampleForMemory(width, height);
    }

    /** The page scale of a page this size when it is fitted to the screen. */
    public static double fitScale(int width, int height) {
        // The int sample size, widened to double.
        return calcScaleByWidth(width, height);
    }

    /** The page scale of a page this size in high quality. */
    public static double fillScale(int width, int height) {
        return calcScaleByHeight(width, height);
    }
}
