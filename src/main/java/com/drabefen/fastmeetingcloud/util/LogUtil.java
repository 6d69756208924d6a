/*
 * Holds a debug flag fixed at false and two systemUtil overloads whose bodies are empty.
 */
package com.drabefen.fastmeetingcloud.util;

public class LogUtil {
	public static final boolean debug = false;

	public static void systemUtil(String s) {
	}

	public static void systemUtil(String s, String s1) {
	}
}
