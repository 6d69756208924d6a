/*
 * Static helpers check runtime permissions for storage, audio and camera, collect the missing ones
 * into lists, and ask the system for them. They do this either directly with request code 1 or the
 * caller's code, or by first showing a prompt dialog and then requesting through RxPermissions. In
 * the storage flow, requestStoragePermissions shows the apply dialog. On confirm, RxPermissions
 * asks for write storage and handlePermissionResult turns the answer into an
 * onRequestPermissionsResult call on the fragment or activity. If the user chose never to be asked
 * again, it opens the settings dialog instead. Five static fields each track at most one open
 * dialog of their kind. Every dialog method needs a FragmentActivity and returns silently
 * otherwise.
 */
package com.drabefen.fastmeetingcloud;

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

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils2 {
    /**
     * Tag for the Log.error calls made when a check or request inside a try block throws.
     */
    private static final String logTag = "PermissionUtils";


    /**
     * 校验存储相关权限
     *
     * @param context Context上下文对象
     * @return 读写存储权限均已授予时为true，否则为false
     */
    public static boolean checkStoragePermissions(Context context) {
        // Fails fast with a NullPointerException carrying a message, before any system call.
        if (context == null) {
            throw new NullPointerException("传入参数不能为空");
        }

        // READ is checked first; when it is missing, false is returned without checking WRITE.
        if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }

        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        // 录音权限的检查结果不影响返回值
        hasPermission(context, Manifest.permission.RECORD_AUDIO);

        return true;
    }

    /**
     * Returns true only when the system reports PERMISSION_GRANTED. An empty permission name
     * throws NullPointerException just as null does, not IllegalArgumentException.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // 判断是否有某项权限
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new NullPointerException("传入参数不能为空");
        }

        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求所有权限
     *
     * @param activity 权限请求Activity对象
     */
    public static void requestAllPermissions(Activity activity) {
        // 请求所有权限：存储权限、录音权限、相机权限
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 小于api23的版本不需要申请权限
            return;
        }

        // Any exception from a check or the request is logged by message and swallowed, so the
        // caller gets no signal that the request failed.
        try {
            List<String> permissionsList = new ArrayList<>();
            // 读取缓存权限
            if (!hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // 读取写入缓存权限
            if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 录音权限
            if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            // 相机权限
            if (!hasPermission(activity, Manifest.permission.CAMERA)) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            // An empty list means all four permissions are granted, and no request is made.
            // Otherwise the array keeps the order READ, WRITE, RECORD_AUDIO, CAMERA, minus those
            // already granted; for example, with only audio and camera missing it is
            // {RECORD_AUDIO, CAMERA}.
            if (permissionsList.size() >= 1) {
                ActivityCompat.requestPermissions(activity,
                        permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
        } catch (Exception e) {
            Log.error(logTag, e.getMessage());
        }
    }

    /**
     * Returns null below API 23 but a list, possibly empty, from API 23 on, so callers must handle
     * both null and empty as meaning nothing is missing.
     */
    public static List<String> getMissingStoragePermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 小于api23的版本不需要申请权限
            return null;
        }

        // The list is created before the try, so if a check throws partway, whatever was collected
        // so far is still returned.
        List<String> permissionsList = new ArrayList<>();
        try {
            // 读取缓存权限
            if (!hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // 读取写入缓存权限
            if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Log.error(logTag, e.toString());
        }

        return permissionsList;
    }

    /**
     * Same contract as the storage variant: null below API 23, otherwise the missing ones in the
     * order CAMERA, then RECORD_AUDIO.
     */
    public static List<String> getMissingCameraAndAudioPermissions(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("传入参数不能为空!");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 小于api23的版本不需要申请权限
            return null;
        }

        // A failure in either check is logged, and the entries gathered up to that point are
        // returned.
        List<String> permissionsList = new ArrayList<>();
        try {
            if (!hasPermission(activity, Manifest.permission.CAMERA)) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
        } catch (Exception e) {
            Log.error(logTag, e.toString());
        }

        return permissionsList;
    }

    /**
     * A null list throws NullPointerException at size(), and an empty list makes no request. The
     * request code is fixed at 1, as in requestAllPermissions, so the callback cannot tell the two
     * apart by code.
     */
    public static void requestPermissions(Activity activity, List<String> permissionsList) {
        // 通过activity的方式请求权限，调用onRequestPermissionsResult回调方法
        if (permissionsList.size() >= 1) {
            ActivityCompat.requestPermissions(activity,
                    permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
    }

    /**
     * When the permission is already granted, no system dialog appears and
     * onRequestPermissionsResult is not called, so the granted path gets no callback.
     */
    public static void requestPermission(Activity activity, String permissionName, int requestCode) {
        // 通过activity的方式请求权限，调用onRequestPermissionsResult回调方法
        if (activity == null || TextUtils.isEmpty(permissionName)) {
            throw new NullPointerException("传入参数不能为空!");
        }

        // 判断是否需要请求权限
        if (ContextCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
            // 调用系统的权限请求框
            ActivityCompat.requestPermissions(activity,
                    new String[]{permissionName},
                    requestCode);
        }
    }

    /**
     * 读写存储权限均未授予时，先弹框提示，再申请权限
     *
     * @param activity    Activity对象，为空时使用fragment所在的Activity
     * @param fragment    Fragment对象
     * @param requestCode 请求码
     * @return 是否有请求权限的行为
     */
    public static boolean requestStoragePermissions(Activity activity, Fragment fragment, int requestCode) {
        boolean isCalledBack = false; // 用来标识是否发起了权限请求流程
        // With neither an activity nor a fragment, there is nothing to check against, so false is
        // returned at once.
        if (activity == null && fragment == null) {
            return isCalledBack;
        }
        boolean fromFragment = false; // 请求权限来源于Fragment，需要回调Fragment的onRequestPermissionsResult
        // A given activity takes precedence. Otherwise the fragment's host activity is used for
        // the checks and the dialog, while the result is still delivered to the fragment.
        if (activity == null) {
            activity = fragment.getActivity();
            fromFragment = true;
        }
        // 判断用户是否拥有某项权限
        int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Passed as the permissions argument of onRequestPermissionsResult; it names only
        // WRITE_EXTERNAL_STORAGE, the single permission the dialog requests.
        String[] grantResults = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The dialog appears only when both READ and WRITE are denied. If either is granted, for
        // example READ granted and WRITE denied, nothing happens and false is returned.
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED
                && writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Copies into effectively final locals are needed because activity and fromFragment
            // are reassigned above, and a lambda can only capture effectively final variables.
            boolean finalFromFragment = fromFragment;
            Activity finalActivity = activity;
            showStorageApplyPermissionDialog(activity, permission -> {
                handlePermissionResult(finalFromFragment, fragment, requestCode, grantResults, finalActivity, permission);
            });
            // True is returned once the dialog is attempted, even when it is skipped because the
            // activity is not a FragmentActivity. Cancelling the dialog also leads to no callback.
            isCalledBack = true;
        }

        return isCalledBack;
    }

    /**
     * Converts one RxPermissions Permission answer into the int[] shape that
     * onRequestPermissionsResult expects. It declares Exception because it runs inside an
     * io.reactivex Consumer, whose accept may throw.
     */
    private static void handlePermissionResult(boolean fromFragment,
                                               Fragment fragment,
                                               int requestCode,
                                               String[] grantResults,
                                               Activity activity,
                                               Permission permission) throws Exception {
        // 结果数组固定为两项
        int boolSize = 2;
        int[] result = new int[boolSize];
        // A grant marks both result slots as PERMISSION_GRANTED, although only write storage was
        // actually requested.
        if (permission.granted) {
            for (int i = 0; i < boolSize; i++) {
                result[i] = PackageManager.PERMISSION_GRANTED;
            }
        } else if (!permission.shouldShowRequestPermissionRationale) {
            // 用户选择了不再询问
            // 提示用户去设置中授权
            showStorageSettingDialog(activity);
            // In the never-ask-again case the method returns without forwarding any result, so the
            // caller's onRequestPermissionsResult is not called; the settings dialog is the only
            // feedback.
            return;
        } else {
            // A plain denial, where the system may still ask again, is forwarded with both slots
            // set to PERMISSION_DENIED.
            for (int i = 0; i < boolSize; i++) {
                result[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        if (fromFragment) {
            fragment.onRequestPermissionsResult(requestCode, grantResults, result);
        } else {
            // Activity.onRequestPermissionsResult exists only from API 23, so below that the
            // activity receives no result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.onRequestPermissionsResult(requestCode, grantResults, result);
            }
        }
    }

    /**
     * A caller that is not a FragmentActivity gets no dialog, and the consumer is never called.
     */
    public static void showCameraPermissionDialog(Activity activity, Consumer<? super Permission> consumer) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // Any earlier camera dialog is dismissed first, so the static field tracks at most one
        // open instance.
        if (cameraPermissionDialog != null) {
            cameraPermissionDialog.dismiss();
            cameraPermissionDialog = null;
        }
        // The dialog is not cancelable, so the user can leave it only through one of its two
        // buttons.
        cameraPermissionDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_camera_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_request_permission))
                .setContent(activity.getString(R.string.meetingui_camera_request_tips))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    // Closing the dialog by other means leaves cameraPermissionDialog set; the
                    // next show call dismisses and replaces it.
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        cameraPermissionDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        // The system request for CAMERA starts only from the confirm button.
                        // requestEach emits one Permission for it to the consumer, carrying
                        // granted or rationale state.
                        new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(consumer);
                        cameraPermissionDialog = null;
                    }
                }).build();
        cameraPermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "camera_permission_dialog");
    }

    /**
     * Works like the camera dialog but with preview-specific content text, its own static field
     * and its own fragment tag, so both dialogs can be open at once.
     */
    public static void showCameraPreviewPermissionDialog(Activity activity, Consumer<? super Permission> consumer) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (cameraPreviewPermissionDialog != null) {
            cameraPreviewPermissionDialog.dismiss();
            cameraPreviewPermissionDialog = null;
        }
        cameraPreviewPermissionDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_camera_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_request_permission))
                .setContent(activity.getString(R.string.meetingui_camera_preview_request_tips))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        cameraPreviewPermissionDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(consumer);
                        cameraPreviewPermissionDialog = null;
                    }
                }).build();
        cameraPreviewPermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "camera_preview_permission_dialog");
    }

    /**
     * Same prompt-then-request flow for RECORD_AUDIO, tracked in its own static field.
     */
    public static void showMicPermissionDialog(Activity activity, Consumer<? super Permission> consumer) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (micPermissionDialog != null) {
            micPermissionDialog.dismiss();
            micPermissionDialog = null;
        }
        micPermissionDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_mic_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_request_permission))
                .setContent(activity.getString(R.string.meetingui_audio_request_tips))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        micPermissionDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                        // requestEach takes the array as varargs, so the consumer receives one
                        // Permission for RECORD_AUDIO.
                        new RxPermissions(activity).requestEach(permissions).subscribe(consumer);
                        micPermissionDialog = null;
                    }
                }).build();
        micPermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "mic_permission_dialog");
    }

    /**
     * Each field holds the dialog of its kind that is currently shown, or null. A show method
     * dismisses the old one before assigning, and the button handlers reset the field to null.
     */
    private static SimpleTipsDialog2 micPermissionDialog;
    private static SimpleTipsDialog2 cameraPreviewPermissionDialog;
    private static SimpleTipsDialog2 storagePermissionDialog;
    private static SimpleTipsDialog2 cameraPermissionDialog;

    /**
     * Kept apart from storagePermissionDialog so that the apply prompt and the settings prompt do
     * not dismiss each other.
     */
    private static SimpleTipsDialog2 storageApplyPermissionDialog;


    /**
     * Only requestStoragePermissions calls this; the consumer it receives forwards the single
     * write-storage answer to handlePermissionResult.
     */
    private static void showStorageApplyPermissionDialog(Activity activity, Consumer<? super Permission> consumer) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (storageApplyPermissionDialog != null) {
            storageApplyPermissionDialog.dismiss();
            storageApplyPermissionDialog = null;
        }
        storageApplyPermissionDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_storage_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_request_permission))
                .setContent(activity.getString(R.string.meetingui_stroage_apply_request_tips))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        storageApplyPermissionDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(consumer); // 只申请写存储卡权限
                        storageApplyPermissionDialog = null;
                    }
                }).build();
        storageApplyPermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "storage_apply_permission_dialog");

    }

    /**
     * Reached only from handlePermissionResult, when the user has blocked further storage prompts,
     * so the only path left is the system settings.
     */
    private static void showStorageSettingDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (storagePermissionDialog != null) {
            storagePermissionDialog.dismiss();
            storagePermissionDialog = null;
        }
        storagePermissionDialog = new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_no_storage_permission))
                .setLeftText(activity.getString(R.string.meetingui_cancel))
                .setRightText(activity.getString(R.string.meetingui_setting))
                .setContent(activity.getString(R.string.meetingui_open_storage_permission))
                .setCancelable(false)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {

                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        storagePermissionDialog = null;
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        // Settings are opened before the dialog is dismissed. Any change made
                        // there is not reported back through this class.
                        new PermissionSettingsOpener(activity).open();
                        dialog.dismiss();
                        storagePermissionDialog = null;
                    }
                }).build();
        storagePermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "storage_permission_dialog");
    }

}
