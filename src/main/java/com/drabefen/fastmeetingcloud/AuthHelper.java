package com.drabefen.fastmeetingcloud;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The camera authorization that the video-authorization setting rests on: held when the camera
 * permission is granted; asked for on the app's system settings page.
 */
public class AuthHelper {
    private final Context context;

    public AuthHelper(Context context) {
        this.context = context;
    }

    public boolean isAuthorized() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAuthorization() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
