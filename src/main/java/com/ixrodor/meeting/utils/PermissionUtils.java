/*
 * Runtime permission helpers built on ContextCompat and ActivityCompat. They check single
 * permissions, build lists of storage or camera/audio permissions still missing, and request them
 * under request code 1 or a caller-chosen code. Below Android M, where permissions are granted at
 * install, the list builders return null and requestAllPermissions does nothing. Request results
 * arrive in the Activity's permission-result callback; nothing here waits for them. Every public
 * method except requestPermission throws NullPointerException for a null activity or context, and
 * the single-permission methods also throw it for an empty name.
 */
package com.ixrodor.meeting.utils;

import android.Manifest;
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

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public static boolean checkPermissions(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new NullPointerException("传入参数不能为空");
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> requestAllPermission(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // Lists all four permissions whatever their grant state, unlike the other builders, which
        // add only permissions not yet granted.
        List<String> missingPermissions = new ArrayList<>();
        try {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            missingPermissions.add(Manifest.permission.CAMERA);
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return missingPermissions;
    }


    public static void requestAllPermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            List<String> missingPermissions = new ArrayList<>();
            if (!checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (!checkPermissions(activity, Manifest.permission.CAMERA)) {
                missingPermissions.add(Manifest.permission.CAMERA);
            }
            // Only missing permissions are requested, in the order storage read, storage write,
            // audio, camera, under request code 1. When everything is already granted, no dialog
            // is shown.
            if (missingPermissions.size() >= 1) {
                ActivityCompat.requestPermissions(activity,
                        missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    public static List<String> requestBeforeMeetingPermission(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // An empty list means both storage permissions are granted; otherwise pass the list to
        // requestPermission.
        List<String> missingPermissions = new ArrayList<>();
        try {
            if (!checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return missingPermissions;
    }

    public static List<String> requestMeetingPermission(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // Same as the storage builder but for camera and microphone; the caller decides when to
        // request them.
        List<String> missingPermissions = new ArrayList<>();
        try {
            if (!checkPermissions(activity, Manifest.permission.CAMERA)) {
                missingPermissions.add(Manifest.permission.CAMERA);
            }
            if (!checkPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return missingPermissions;
    }

    /**
     * The list must be non-null, since the builders above return null below Android M and size()
     * on null throws. An empty list sends no request.
     */
    public static void requestPermission(Activity activity, List<String> missingPermissions) {
        if (missingPermissions.size() >= 1) {
            ActivityCompat.requestPermissions(activity, missingPermissions.toArray(
                    new String[missingPermissions.size()]), 1);
        }
    }

    /**
     * whatResult becomes the request code, so the caller can tell this result apart from the
     * code-1 requests made elsewhere here. An already granted permission triggers no request.
     */
    public static void requestPermissions(Activity activity, String permission, int whatResult) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            throw new NullPointerException("传入参数不能为空!");
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, whatResult);
        }
    }

    /**
     * Returns true only if storage read, storage write and audio are all granted; camera is not
     * checked. Checking stops at the first permission that is not granted.
     */
    public static boolean checkPermissions(Context context) {
        if (context == null) {
            throw new NullPointerException("传入参数不能为空");
        }

        if (!checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }

        if (!checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        if (!checkPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            return false;
        }

        return true;
    }
}
