/*
 * Static helpers that check and request Android runtime permissions for storage, camera and audio.
 * Checks go through hasPermission, except in requestPermissionIfMissing, which calls
 * checkSelfPermission directly. The list builders return null below API 23 and otherwise collect
 * permission names. The request methods pass names to ActivityCompat with request code 1 unless
 * the caller supplies a code.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils3 {
    private static final String TAG = "PermissionUtils";

    /**
     * Returns true when the storage permissions are granted; the audio check result is discarded.
     */
    public static boolean checkStoragePermissions(Context context) {
        if (context == null) {
            throw new NullPointerException("传入参数不能为空");
        }
        if (!hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return false;
        }
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        hasPermission(context, "android.permission.RECORD_AUDIO");
        return true;
    }

    /**
     * Returns true only when the permission is granted; a null context or empty name throws
     * instead of returning false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context != null && !TextUtils.isEmpty(permission)) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        throw new NullPointerException("传入参数不能为空");
    }

    /**
     * Lists all four permissions in a fixed order, whether or not they are granted. Below API 23
     * it returns null, so callers must check for null.
     */
    public static List<String> getRequiredPermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }
        // Below API 23, permissions are granted at install time, so there is nothing to list or
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        try {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            arrayList.add("android.permission.CAMERA");
            arrayList.add("android.permission.RECORD_AUDIO");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return arrayList;
    }

    /**
     * Requests only the missing permissions, in the order read storage, write storage, audio,
     * camera. When all are granted, no request is made. Any exception is logged instead of thrown.
     */
    public static void requestMissingPermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            List<String> arrayList = new ArrayList<>();
            if (!hasPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (!hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                arrayList.add("android.permission.RECORD_AUDIO");
            }
            if (!hasPermission(activity, "android.permission.CAMERA")) {
                arrayList.add("android.permission.CAMERA");
            }
            if (arrayList.size() >= 1) {
                ActivityCompat.requestPermissions(activity, arrayList.toArray(new String[arrayList.size()]), 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Returns the missing storage permissions: empty when both are granted, or null below API 23.
     */
    public static List<String> getMissingStoragePermissions(Activity activity) {
        List<String> arrayList = new ArrayList<>();
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            if (!hasPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (!hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return arrayList;
    }

    /**
     * Same shape as the storage variant, checking camera then audio.
     */
    public static List<String> getMissingCameraAudioPermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        try {
            if (!hasPermission(activity, "android.permission.CAMERA")) {
                arrayList.add("android.permission.CAMERA");
            }
            if (!hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                arrayList.add("android.permission.RECORD_AUDIO");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return arrayList;
    }

    /**
     * Has no null checks, so a null list throws, and an empty list skips the request. Code 1
     * matches requestMissingPermissions, so results from both arrive under the same request code.
     */
    public static void requestPermissionList(Activity activity, List<String> list) {
        if (list.size() >= 1) {
            ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), 1);
        }
    }

    /**
     * Requests a single permission with the caller's code, only if it is not yet granted. A null
     * activity or an empty name throws NullPointerException.
     */
    public static void requestPermissionIfMissing(Activity activity, String permission, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(permission)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                return;
            }
            return;
        }
        throw new NullPointerException("传入参数不能为空!");
    }
}
