/*
 * Reads two device facts: the app's version name, from the package manager through the context
 * AppContextHolder holds, and the Android id from the system's secure settings.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.drabefen.fastmeetingcloud.AppContextHolder;

/**
 * The app's version name and the device's id.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAppVersionName() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            // The app looks up its own package by name; if that lookup throws
            // NameNotFoundException, an empty string is returned in place of the exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
