package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.drabefen.sdk.server.ServerManager;

/**
 * The device's id as the web pages expect it, and the address of the web page where an account is
 * applied for (the server's home page).
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // ANDROID_ID changes on a factory reset. From API 26 it also differs per app signing key
        // and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWebUrl(Context context) {
        // The address follows whatever server ServerManager holds at the time of the call.
        return ServerManager.getInstance().getHomePageAddr();
    }
}
