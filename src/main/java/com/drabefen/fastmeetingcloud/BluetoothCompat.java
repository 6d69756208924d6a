package com.drabefen.fastmeetingcloud;

import android.os.Build;

/**
 * Which Bluetooth profile rules apply: from API 31 (the BLUETOOTH_CONNECT era) a headset that is
 * still connecting counts as connected.
 */
public class BluetoothCompat {

    public static boolean isNewProfileApi() {
        // VERSION_CODES.S is API 31. Below it, the older profile rules apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
