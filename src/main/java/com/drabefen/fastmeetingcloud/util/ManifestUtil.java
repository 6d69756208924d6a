/*
 * Reads string values from the application's manifest meta-data by key, through one shared lookup
 * used by the app id, channel and UMS app key getters.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtil {
	public static String KEY_CHANNEL = "CHANNEL";
	public static String KEY_APPID = "APP_ID";
	public static String KEY_UMS_APPID = "UMS_APPKEY";

	public static String getAppId(Context context) {
		return getMetaData(context, KEY_APPID);
	}

	public static String getChannle(Context context) {
		return getMetaData(context, KEY_CHANNEL);
	}

	private static String getMetaData(Context context, String key) {
		try {
			Object data = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData.get(key);
			// A missing key gives null; non-string values such as numbers come back through
			// toString.
			return data != null ? data.toString() : null;
		} catch (Exception e) {
			// Any failure, including an app with no meta-data bundle at all, also gives null, so
			// callers cannot tell it apart from a missing key.
			return null;
		}
	}

	public static String getUmsAppId(Context context) {
		return getMetaData(context, KEY_UMS_APPID);
	}
}
