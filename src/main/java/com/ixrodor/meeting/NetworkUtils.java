package com.ixrodor.meeting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.ixrodor.meeting.annotation.NetworkType;
import com.ixrodor.meeting.annotation.ReceiveVideo;

/**
 * The current network type and whether remote video is received on it.
 */
public class NetworkUtils {
    /**
     * A missing service, no active network or one that is not connected all count as NONE.
     */
    @NetworkType
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Every connected type other than Wi-Fi, Ethernet included, counts as mobile data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    /**
     * Video is received never (0), on Wi-Fi only (1), or on Wi-Fi and mobile data (other).
     */
    public static boolean isReceiveVideo(@NetworkType int netType, @ReceiveVideo int receiveVideo) {
        if (receiveVideo == ReceiveVideo.NEVER) {
            return false;
        }
        if (receiveVideo == ReceiveVideo.WIFI) {
            return netType == NetworkType.WIFI;
        }
        // Any value other than NEVER and WIFI, not just WIFI_AND_DATA, allows video on every
        // network, NONE included.
        return true;
    }
}
