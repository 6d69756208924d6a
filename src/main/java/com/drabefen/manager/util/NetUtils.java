/*
 * Reports the device's active network connection through the system ConnectivityManager, which it
 * reaches through the application context held by AppEnvironment. getNetType maps the active
 * NetworkInfo to one of the NetType codes. isNetworkAvailable, isWifiNetwork and isMobileNetwork
 * are all derived from getNetType. isNetworkConnected instead reads the connected flag directly.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.AppEnvironment;

public class NetUtils {
    /**
     * 获取连接的网络类型
     */
    public static int getNetType() {
        final NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // A null or unavailable active network yields NONE, and any available type other than
        // Wi-Fi or mobile yields OTHER.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetType.MOBILE;
            } else {
                return NetType.OTHER;
            }
        }
        return NetType.NONE;
    }

    /**
     * 获取连接管理器
     */
    private static ConnectivityManager getConnectivityManager() {
        Context appCt = AppEnvironment.getInstance().getContext().getApplicationContext();
        return (ConnectivityManager) appCt.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected() {
        final NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // Tests isConnected, while isNetworkAvailable goes through getNetType and tests
        // isAvailable, so the two checks read different flags.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return getNetType() != NetType.NONE;
    }

    /**
     * 是否是Wifi网络
     */
    public static boolean isWifiNetwork() {
        return NetType.WIFI == getNetType();
    }

    /**
     * 是否移动网络
     */
    public static boolean isMobileNetwork() {
        return NetType.MOBILE == getNetType();
    }

    /**
     * These are the codes getNetType returns; NONE is -1 and the connected types start at zero.
     */
    public interface NetType {
        int NONE = -1;
        int MOBILE = 0;
        int WIFI = 1;
        int OTHER = 2;
    }

}
