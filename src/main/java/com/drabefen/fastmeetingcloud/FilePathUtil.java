/*
 * Turns a content, file or document Uri into a filesystem path. getFilePath chooses the strategy:
 * document URIs are routed by authority to the external-storage, downloads or media handler, and
 * plain content URIs are queried for the _data column through queryColumn. File URIs return their
 * own path. Every route yields null when nothing matches, and getDownloadsPath can also yield an
 * empty string. isMediaFile is separate: it checks a path on disk and leaves the name test to
 * FileNameUtil.
 */
package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drabefen.log.Logger;

import java.io.File;

public class FilePathUtil {
    private static final String logTag = "MediaUtils";

    /**
     * 通过URI地址获取文件路径
     *
     * @param context 上下文
     * @param uri     文件URI地址
     * @return 文件路径
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        String data = null;
        // A document URI whose authority is none of the three checked falls through and returns
        // null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                data = getExternalStoragePath(uri);
            } else if (isDownloadsDocument(uri)) {
                data = getDownloadsPath(context, uri);
            } else if (isMediaDocument(uri)) {
                data = getMediaDocumentPath(context, uri);
            }
        } else {
            String scheme = uri.getScheme();
            // The scheme is compared without regard to case; any scheme other than content or file
            // returns null.
            if ("content".equalsIgnoreCase(scheme)) {

                // 谷歌图片
                if (isGooglePhotosUri(uri)) {
                    // For this authority the last path segment is returned directly, with no
                    // column query.
                    data = uri.getLastPathSegment();
                } else {
                    data = queryColumn(context, uri, new String[]{ MediaStore.Files.FileColumns.DATA }, null, null,
                            MediaStore.Files.FileColumns.DATA);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                data = uri.getPath();
            }
        }

        return data;
    }

    /**
     * 从数据库查询结果Cursor中获取指定数据项
     *
     * @param context     上下文
     * @param uri         URI
     * @param projection  映射
     * @param selection   Where语句
     * @param selectArgs  Where 参数列表
     * @param columnName  列名
     * @return 数据项值
     */
    private static String queryColumn(Context context, Uri uri, String[] projection, String selection,
                                      String[] selectArgs, String columnName) {
        // Walks the rows from the first and returns the first non-empty value in columnName. If no
        // value is non-empty, the last value read is returned, which can be empty or null. A
        // failed query or a missing column is logged and gives null.
        String data = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    data = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                    if (!TextUtils.isEmpty(data)) {
                        cursor.close();
                        return data;
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Logger.info(logTag, e.getMessage());
        }

        return data;
    }

    /**
     * 获取下载管理器中的文件路径
     *
     * @param context 上下文
     * @param uri     URI
     * @return 文件路径
     */
    @SuppressLint("NewApi")
    private static String getDownloadsPath(Context context, Uri uri) {

        // Starts as an empty string, so a non-numeric document id, which makes Long.valueOf throw,
        // returns "" rather than null; a query that runs can still set it to null.
        String data = "";
        final String documentId = DocumentsContract.getDocumentId(uri);

        try {
            // The numeric document id is appended as the last path segment of the public downloads
            // URI (id "42" becomes segment 42), and then that row's _data column is read.
            data = queryColumn(context, ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)),
                    new String[]{ MediaStore.Files.FileColumns.DATA }, null, null,
                    MediaStore.Files.FileColumns.DATA);
        } catch (Exception e) {
            Logger.info(logTag, e.getMessage());
        }

        return data;
    }

    /**
     * 获取外置存储设备路径
     *
     * @param uri URI
     * @return 文件路径
     */
    @SuppressLint("NewApi")
    private static String getExternalStoragePath(Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        // Document ids have the form type:relativePath; for example "primary:DCIM/a.jpg" splits
        // into "primary" and "DCIM/a.jpg" and gives the external storage directory plus
        // "/DCIM/a.jpg". Any type other than primary returns null.
        final String[] split = docId.split(":");
        final String type = split[ 0 ];

        String filePath = null;
        if ("primary".equalsIgnoreCase(type)) {
            filePath = Environment.getExternalStorageDirectory() + "/" + split[ 1 ];
        }

        return filePath;
    }

    /**
     * 获取媒体文档文件路径
     *
     * @param context 上下文
     * @param uri     URI
     * @return 文件路径
     */
    @SuppressLint("NewApi")
    private static String getMediaDocumentPath(Context context, Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        // For example "image:42" selects the images table and binds "42" to _id=?, so the query
        // reads the DATA column of that row; any type other than image, video or audio leaves the
        // URI, selection and column null.
        final String[] split = docId.split(":");
        final String type = split[ 0 ];

        Uri contentUri = null;
        String selection = null;
        String key = null;
        if (type.equals("image")) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = "_id=?";
            key = MediaStore.Images.Media.DATA;
        } else if (type.equals("video")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            selection = "_id=?";
            key = MediaStore.Video.Media.DATA;
        } else if (type.equals("audio")) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            selection = "_id=?";
            key = MediaStore.Audio.Media.DATA;
        }

        return queryColumn(context, contentUri, new String[]{ key }, selection, new String[]{ split[ 1 ] }, key);
    }

    /**
     * 是否下载对应的Authority
     *
     * @param uri URI
     * @return true or false
     */
    private static boolean isDownloadsDocument(Uri uri) {
        // Each authority check compares the Uri authority exactly, case included.
        return uri.getAuthority().equals("com.android.providers.downloads.documents");
    }

    /**
     * 是否是外部存储文件对应的Authority
     *
     * @param uri URI
     * @return true or false
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return uri.getAuthority().equals("com.android.externalstorage.documents");
    }

    /**
     * 谷歌图片
     *
     * @param uri URI
     * @return true or false
     */
    private static boolean isGooglePhotosUri(Uri uri) {
        return uri.getAuthority().equals("com.google.android.apps.photos.content");
    }

    /**
     * 判断是否是媒体文件
     *
     * @param filePath 文件路径
     * @return 是或否
     */
    public static boolean isMediaFile(String filePath) {
        // 路径判断
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // 文件是否存在
        File file = new File(filePath);
        // The file must exist on disk; a matching name alone is not enough.
        if (!file.exists()) {
            return false;
        }

        // 文件名判断
        String fileName = file.getName();
        // getName is empty for a path such as "/", so such paths are rejected before the name
        // test.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // 文件类型判断
        if (FileNameUtil.isMediaFileName(fileName)) {
            return true;
        }

        return false;
    }

    /**
     * 是否是Media文档对应Authority
     *
     * @param uri URI
     * @return 是或否
     */
    private static boolean isMediaDocument(Uri uri) {
        return uri.getAuthority().equals("com.android.providers.media.documents");
    }
}
