/*
 * Turns byte counts into KB, MB or GB strings using steps of 1024, and second counts into HH:mm:ss
 * strings.
 */
package com.drabefen.fastmeetingcloud;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtils {

	public static final String TIME_FORMAT = "HH:mm:ss";

	static public String formatFileSize(long fileS) {

		NumberFormat twoDecimals = new DecimalFormat("#.00");
		NumberFormat wholeNumber = new DecimalFormat("#");

		if (fileS == 0) {
			return "0 KB";
		} else if (fileS < 1024) {
			return "1 KB";
		}
		else if (fileS < 1024 * 1024) {
			// The "#" pattern rounds half-even, so 1536 bytes gives 1.5 and is shown as "2 KB".
			return wholeNumber.format((double) fileS / 1024) + " KB";
		} else if (fileS < 1024 * 1024 * 1024) {
			return twoDecimals.format((double) fileS / (1024 * 1024)) + " MB";
		} else {
			return twoDecimals.format((double) fileS / (1024 * 1024 * 1024)) + " GB";
		}
	}

	/**
	 * 将秒数格式化为 HH:mm:ss
	 */
	static public String formatTime(long time) {
		DateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
		// GMT+0 stops a local offset shifting the value. Hours wrap at 24, so 90061 seconds (25h
		// 1m 1s) formats as "01:01:01".
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return timeFormat.format(new Date(time * 1000));
	}

}
