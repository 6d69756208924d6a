/*
 * Reports whether the device has a connected active network, returning false for a null context, a
 * missing connectivity service or no active network.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/**
	 * @Description: 网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}

		NetworkInfo networkInfo = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				// An active network that is still connecting counts as unavailable.
				return networkInfo.isConnected();
			}
		}
	}
}
