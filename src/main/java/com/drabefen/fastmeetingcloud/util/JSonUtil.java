/*
 * Reads JSON values without throwing. Each getter checks that the object is non-null and has the
 * key, returns the typed value, and swallows any exception. A null object, a missing key or an
 * unconvertible value yields 0 for numbers, "" for strings, and null for objects and arrays.
 */
package com.drabefen.fastmeetingcloud.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSonUtil {

	public static double getDouble(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getDouble(key);
			}
		} catch (Exception e) {
		}

		return 0;
	}
	public static int getInt(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getInt(key);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getJSONArray(key);
			}
		} catch (Exception e) {
		}

		return null;
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getJSONObject(key);
			}
		} catch (Exception e) {
		}

		return null;
	}

	public static long getLong(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getLong(key);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	public static Object getObject(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.get(key);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String getString(JSONObject jsonObject, String key) {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getString(key);
			}
		} catch (Exception e) {
		}

		// "" rather than null, so a missing key looks the same as an empty value.
		return "";
	}

	private static boolean hasKey(JSONObject jsonObject, String key) {
		// has() is also true for a key mapped to JSONObject.NULL, so getObject returns that marker
		// rather than null.
		return jsonObject != null && jsonObject.has(key);
	}
}
