/*
 * Shows an explanation page before a runtime permission request and passes the result to a
 * caller's callback. start registers the callback in two static maps keyed by request code, then
 * launches this page with the code and permissions as extras. onCreate reads them back and lists a
 * tip for each permission that has one. Confirm requests the permissions, or below M reports the
 * current grant state directly, while cancel finishes and reports cancellation; onDestroy removes
 * both map entries for the code.
 */
package com.bravodex.meetingui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;

import java.lang.ref.WeakReference;

/**
 * 权限使用申请说明页面
 */
public class PermissionRequestActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Callbacks are also held strongly until the page is destroyed, so a callback with no other
     * reference still gets its result. The key is requestCode, so a second start with the same
     * code replaces the first callback.
     */
    private static final SparseArray<WeakReference<PermissionCallback>> callbacks = new SparseArray<>();
    /**
     * The strong copy keeps the callback reachable while the page lives, so the weak entry that
     * getCallback reads still resolves; removeCallback drops both together.
     */
    private static final SparseArray<PermissionCallback> strongCallbacks = new SparseArray<>();

    /**
     * Defaults to 0 when the extra is missing.
     */
    private int requestCode;
    private String[] permissions;

    private TextView titleView;
    private LinearLayout tipLayout;
    private Button cancelButton;
    private Button confirmButton;

    private static void registerCallback(int requestCode, PermissionCallback callback) {
        // A null callback registers nothing, so any earlier callback under the same code stays in
        // place.
        if (callback == null) return;

        WeakReference<PermissionCallback> reference = new WeakReference<>(callback);
        callbacks.put(requestCode, reference);
        strongCallbacks.put(requestCode, callback);
    }

    /**
     * Reads only the weak map; returns null when no entry exists or the referent was collected.
     */
    private static PermissionCallback getCallback(int requestCode) {
        WeakReference<PermissionCallback> reference = callbacks.get(requestCode);
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    /**
     * Only READ_CONTACTS has a tip; every other permission gets null and is skipped by
     * showPermissionTips.
     */
    private String getPermissionTip(String permission) {
        String tip = null;

        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            tip = getString(R.string.meetingui_permission_read_contacts);
        }
        return tip;
    }

    private void showPermissionTips() {
        int textColor = ContextCompat.getColor(this, R.color.color_28282D);
        for (String each: permissions) {
            String tip = getPermissionTip(each);
            // A request with no known permission therefore shows the page with an empty tip list.
            if (TextUtils.isEmpty(tip)) continue;

            TextView textView = new TextView(this);
            textView.setTextSize(16f);
            textView.setTextColor(textColor);
            textView.setLineSpacing(0f, 1.2f);

            // 16dp of top and bottom padding, converted to pixels for this display.
            int padding = AppUtils2.dpToPx(this, 16f);
            textView.setPadding(0, padding, 0, padding);
            textView.setText(tip);

            tipLayout.addView(textView);
        }
    }

    /**
     * 在另个Activity中申请权限，申请完成后向回调返回请求结果
     *
     * @param context 上下文
     * @param requestCode 权限申请的Code
     * @param permissions 申请的权限组
     * @param callback 权限申请的结果回调
     */
    public static void start(Context context, int requestCode,
                             final String[] permissions,
                             PermissionCallback callback) {

        // Invalid input returns before registering, so no callback is stored and no page starts.
        if (context == null || permissions == null || permissions.length == 0) return;
        registerCallback(requestCode, callback);

        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        context.startActivity(intent);
    }

    private static void removeCallback(int requestCode) {
        callbacks.remove(requestCode);
        strongCallbacks.remove(requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // finish only schedules destruction, so the callback is still registered when it is
            // looked up next.
            finish();

            PermissionCallback callback = getCallback(requestCode);
            if (callback != null) {
                callback.onPermissionsRequestCanceled(requestCode, permissions);
            }

        } else if (v == confirmButton){
            // From M on, the system dialog answers through onRequestPermissionsResult; below M,
            // permissions are granted at install, so checkSelfPermission supplies the results
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, requestCode);
            } else {
                // 自行构建grantResults的结果
                PermissionCallback callback = getCallback(requestCode);
                if (callback == null) return;

                int [] grantResults = new int[permissions.length];
                for (int index = 0; index < permissions.length; index++) {
                    int grant = ContextCompat.checkSelfPermission(this, permissions[index]);
                    grantResults[index] = grant;
                }
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestCode", 0);
        permissions = intent.getStringArrayExtra("permissions");

        setContentView(R.layout.meetingui_dialog_permission_tips);
        titleView = findViewById(R.id.tv_title);
        tipLayout = findViewById(R.id.permission_tip_layout);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        showPermissionTips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after cancel, after a result, or on any other destruction, so neither map keeps the
        // callback past the page.
        removeCallback(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionCallback callback = getCallback(requestCode);
        // The page stays open if no callback is registered for this code.
        if (callback == null) return;
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reached only when a callback got the result, so only then does the page close.
        finish();
    }
}
