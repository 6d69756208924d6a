/*
 * Static logging facade that sends each level to a single pluggable ILog. Until setLogger is given
 * a non-null logger, every call is dropped without output. logTagged simply logs at info level.
 */
package com.bravodex.meetingui;

public class Log {
	
	public interface ILog {
		void error(String TAG, String msg);
		void warn(String TAG, String msg);
		void info(String TAG, String msg);
		void debug(String TAG, String msg);
		void verbose(String TAG, String msg);
	}
	
	/**
	 * Shared by all callers and replaced as a whole by setLogger; passing null turns logging off
	 * again.
	 */
	private static ILog logger;

	public static void setLogger(ILog logger) {
		Log.logger = logger;
	}

	public static void error(String TAG, String msg) {
		if (logger != null) {
			logger.error(TAG, msg);
		}
	}

	public static void warn(String TAG, String msg) {
		if (logger != null) {
			logger.warn(TAG, msg);
		}
	}

	public static void info(String TAG, String msg) {
		if (logger != null) {
			logger.info(TAG, msg);
		}
	}

	public static void debug(String TAG, String msg) {
		if (logger != null) {
			logger.debug(TAG, msg);
		}
	}

	public static void verbose(String TAG, String msg) {
		if (logger != null) {
			logger.verbose(TAG, msg);
		}
	}
	public static void logTagged(String TAG, String msg) {
		info(TAG, msg);
	}

}
