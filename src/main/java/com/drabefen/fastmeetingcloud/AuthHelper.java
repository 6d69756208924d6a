package com.drabefen.fastmeetingcloud;

import android.Manifest;
import android.content.Context;

import com.bravodex.meetingui.utils.PermissionUtils;

/**
 * The video authorisation of the settings screen: the system's camera permission, checked and
 * asked for on the screen's activity.
 */
public class AuthHelper {
    /**
     * The activity's permission result comes back with this request code.
     */
    private static final int REQUEST_CODE_CAMERA = 3;

    private final Context context;

    public AuthHelper(Context context) {
        this.context = context;
    }

    public boolean isAuthorized() {
        return PermissionUtils.checkPermissions(context, Manifest.permission.CAMERA);
    }

    public void requestAuthorization() {
        // The context must be, or wrap, an Activity; otherwise getActivity gives null.
        PermissionUtils.requestPermissions(ActivityUtils.getActivity(context), Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }
}
