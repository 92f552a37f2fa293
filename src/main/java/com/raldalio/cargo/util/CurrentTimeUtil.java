/*
 * Formats epoch milliseconds, or the current time, as a date-time string.
 */
package com.raldalio.cargo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CurrentTimeUtil {
	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeString() {
		return longToString(System.currentTimeMillis());
	}

	/** 毫秒时间转为 yyyy-MM-dd HH:mm:ss */
	public static String longToString(long time) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
