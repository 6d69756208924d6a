/*
 * Checks and requests Android runtime permissions for storage, microphone and camera. Most helpers
 * test each permission with checkPermissions and collect the missing ones. requestAllPermissions
 * sends them straight to ActivityCompat with request code 1, while the two meeting helpers return
 * the list for the caller to hand to requestPermission. Below API 23 these helpers return early,
 * with null where a list is expected. requestStoragePermissions goes through RxPermissions instead
 * and passes results to the fragment's or activity's onRequestPermissionsResult, or shows one
 * shared settings dialog.
 */
package com.bravodex.meetingui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PermissionUtils
{

    private static final String TAG = "PermissionUtils";
    /**
     * Held statically so that a new denial dismisses any dialog still on screen before building
     * the next one; either button sets it back to null.
     */
    private static SimpleTipsDialog2 sStoragePermissionDeniedDialog;

    public static void requestPermissions(Activity context, String permission, int requestCode)
    {

        // An empty permission string also throws NullPointerException here, not only a null one.
        if (context == null || TextUtils.isEmpty(permission))
        {
            throw new NullPointerException("传入参数不能为空!");
        }

        // 检测是否拥有权限，true：拥有，false，没有
        boolean checkPermission = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;

        // An already granted permission sends no request, and so no onRequestPermissionsResult
        // callback arrives for requestCode.
        if (!checkPermission)
        {
            ActivityCompat.requestPermissions(context, new String[]
                    {permission}, requestCode);
        }

    }

    public static void requestAllPermissions(Activity context)
    {
        Objects.requireNonNull(context, "传入参数不能为空!");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }

        // Any exception is logged rather than thrown, and in that case no request is sent.
        try
        {
            List<String> permissionList = new ArrayList<>();

            if (!checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!checkPermissions(context, Manifest.permission.RECORD_AUDIO))
            {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (!checkPermissions(context, Manifest.permission.CAMERA))
            {
                permissionList.add(Manifest.permission.CAMERA);
            }

            // With every permission granted the list is empty and nothing is asked. The fixed
            // request code 1 must be handled in the activity's onRequestPermissionsResult.
            if (permissionList.size() >= 1)
            {
                ActivityCompat.requestPermissions(context,
                        permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }
        catch (Exception e)
        {
            Log.error(TAG, e.getMessage());
        }

    }

    /**
     * 开会前获取权限
     */
    public static List<String> requestMeetingPermission(Activity context)
    {
        Objects.requireNonNull(context, "传入参数不能为空!");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Returns null here, not an empty list, so callers must check for null before passing
            // the result to requestPermission, which calls size() on it.
            return null;
        }

        List<String> permissionList = new ArrayList<>();
        try
        {

            if (!checkPermissions(context, Manifest.permission.CAMERA))
            {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (!checkPermissions(context, Manifest.permission.RECORD_AUDIO))
            {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }

        }
        catch (Exception e)
        {
            Log.error(TAG, e.toString());
        }
        // Only reports what is missing; nothing is requested until the list is passed to
        // requestPermission.
        return permissionList;

    }

    /**
     * Follows the pattern of requestMeetingPermission, but for reading and writing external
     * storage; below API 23 it likewise returns null.
     */
    public static List<String> requestBeforeMeetingPermission(Activity context)
    {
        Objects.requireNonNull(context, "传入参数不能为空!");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return null;
        }

        List<String> permissionList = new ArrayList<>();

        try
        {

            if (!checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }
        catch (Exception e)
        {
            Log.error(TAG, e.toString());
        }
        return permissionList;
    }

    public static void requestPermission(Activity context, List<String> permissionList)
    {
        // permissionList must not be null. An empty list sends no request; otherwise the request
        // uses code 1, like requestAllPermissions.
        if (permissionList.size() >= 1)
        {
            ActivityCompat.requestPermissions(
                    context,
                    permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

    public static boolean checkPermissions(Context context, String permission)
    {
        if (context == null || TextUtils.isEmpty(permission))
        {
            throw new NullPointerException("传入参数不能为空");
        }

        // 检测是否拥有权限，true：拥有，false，没有
        boolean checkPermission = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;

        return checkPermission;
    }

    /**
     * True only when read storage, write storage and record audio are all granted; camera is not
     * checked, and the first missing permission returns false.
     */
    public static boolean checkPermissions(Context context)
    {
        Objects.requireNonNull(context, "传入参数不能为空");

        if (!checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            return false;
        }

        if (!checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            return false;
        }

        if (!checkPermissions(context, Manifest.permission.RECORD_AUDIO))
        {
            return false;
        }
        return true;
    }

    //判断是否有存储权限，没有则申请
    public static boolean requestStoragePermissions(Activity context, Fragment fragment, int requestCode)
    {
        // context takes priority. fragment is used only when context is null, and then the
        // fragment's activity hosts the request while the results go to the fragment.
        if(context == null && fragment == null)
        {
            return false;
        }
        Activity activity;
        final boolean isFragment;
        if(context == null){
            activity = fragment.getActivity();
            isFragment = true;
        }else {
            activity = context;
            isFragment = false;
        }
        int s_read_per = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int s_write_per = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RxPermissions rxPermissions = new RxPermissions(activity);
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A request starts only when read and write are both denied; if either one is granted,
        // false is returned without asking. A return of true means a request started, not that it
        // was granted.
        if(s_read_per != PackageManager.PERMISSION_GRANTED && s_write_per != PackageManager.PERMISSION_GRANTED)
        {
            rxPermissions
                    .requestEach(permissions)
                    .subscribe(permission -> {
                        // Granted, or denied while a rationale may still be shown, passes a built
                        // result to the caller's onRequestPermissionsResult. Denied with no
                        // rationale allowed, which follows a "don't ask again" refusal, shows the
                        // settings dialog instead.
                        if(permission.granted || permission.shouldShowRequestPermissionRationale)
                        {
                            final int[] grantResults = {permission.granted?PackageManager.PERMISSION_GRANTED
                                    :PackageManager.PERMISSION_DENIED,permission.granted?PackageManager.PERMISSION_GRANTED
                                    :PackageManager.PERMISSION_DENIED};
                            if (isFragment){
                                fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                            }
                            else
                            {
                                // The API 23 guard matches Activity.onRequestPermissionsResult,
                                // which exists from API 23 on.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
                            }


                        }
                        else
                        {
                            showStoragePermissionDeniedDialog(activity);
                        }
                    });

            return true;
        }
        return false;
    }

    //存储权限被拒绝提示弹窗
    private static void showStoragePermissionDeniedDialog(Activity activity) {
        // The dialog needs a support FragmentManager, so a plain Activity gets no prompt at all.
        if(!(activity instanceof FragmentActivity))
        {
            return;
        }
        if(sStoragePermissionDeniedDialog != null)
        {
            sStoragePermissionDeniedDialog.dismiss();
            sStoragePermissionDeniedDialog = null;
        }
        sStoragePermissionDeniedDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_storage_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_setting))
                .setTips(activity.getString(R.string.meetingui_open_storage_permission))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        sStoragePermissionDeniedDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        // The right button gives the activity to PermissionSettingsOpener and
                        // calls open, then closes the dialog and clears the static reference.
                        PermissionSettingsOpener pageUtils = new PermissionSettingsOpener(activity);
                        pageUtils.open();
                        dialog.dismiss();
                        sStoragePermissionDeniedDialog = null;
                    }

                    @Override
                    public void onDisMiss() {

                    }
                })
                .build();
        // setCancelable(false) means only the two buttons close it; the fixed tag
        // storage_permission_dialog names the fragment.
        sStoragePermissionDeniedDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "storage_permission_dialog");
    }
}
