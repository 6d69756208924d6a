/*
 * Static readers of device facts: the device id through the SDK's DeviceUtils, the OS name and
 * version, the camera count, the CPU hardware name with its ABIs, and memory figures read through
 * the app context that AppEnvironment holds.
 */
package com.drabefen.fastmeetingcloud;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.drabefen.sdk.utils.DeviceUtils;

/**
 * Device facts for the engine configuration, the device report and crash logs.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getOsName() {
        return "Android";
    }

    /** "Android <release> API <level>". */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

    public static String getCameraNumber() {
        return String.valueOf(Camera.getNumberOfCameras());
    }

    public static String getCpuInfo() {
        // The hardware name comes first, then the supported ABIs joined by commas, e.g. "qcom
        // arm64-v8a,armeabi-v7a".
        return Build.HARDWARE + " " + String.join(",", Build.SUPPORTED_ABIS);
    }

    /** Available and total memory in MB, "avail/total"; empty without a context. */
    public static String getMemoryInfo() {
        Context context = AppEnvironment.getInstance().getAppContext();
        // When AppEnvironment holds no context yet, the result is an empty string rather than a
        // failure.
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Shifting right by 20 divides bytes by 1,048,576 and drops the remainder: 3,221,225,472
        // bytes become 3072MB.
        return (info.availMem >> 20) + "MB/" + (info.totalMem >> 20) + "MB";
    }
}
