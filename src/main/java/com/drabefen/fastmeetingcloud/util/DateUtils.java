package com.drabefen.fastmeetingcloud.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days as the older generation stores them (DBService, UpdateManager, the room list's reminder):
 * "yyyy-MM-dd" strings.
 */
public class DateUtils {
	private static final String FORMAT = "yyyy-MM-dd";

	public static String getCurrDate() {
		// A new formatter on each call, because SimpleDateFormat keeps parse state and cannot be
		// shared between threads. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}

	/** The day of a stored string; null for none or one not in the format. */
	public static Date covStringToDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Whole days from start to end (0 when either is missing). */
	public static int getIntervalDays(Date start, Date end) {
		if (start == null || end == null) {
			return 0;
		}
		// The division truncates before abs, so 36 hours apart gives 1 whichever date comes first.
		return (int) Math.abs((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
	}
}
