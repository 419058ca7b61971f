/*
 * It formats and parses date text through a new SimpleDateFormat on every call. getDatePlus chains
 * the helpers: it parses to epoch milliseconds, adds the seconds and formats the result back with
 * the same pattern.
 */
package com.velravan.goodparking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/** The pattern of formatDate when none is given. */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** The pattern of getDatePlus when none is given. */
	public static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	public static String formatDate(Date date, String pattern) {
		// A new formatter is built on every call because SimpleDateFormat keeps mutable state and
		// is not thread-safe.
		return new SimpleDateFormat(StringUtils.isNotBlank(pattern) ? pattern : DEFAULT_PATTERN).format(date);
	}

	/**
	 * Parses date with pattern; text that does not fit throws IllegalArgumentException.
	 */
	public static Date parseDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			// The checked ParseException becomes an unchecked exception that keeps the original as
			// its cause, so getLongDateToString and getDatePlus need no throws clause.
			throw new IllegalArgumentException(date + " is not " + pattern, e);
		}
	}

	/**
	 * The epoch milliseconds of date, read with pattern.
	 */
	public static long getLongDateToString(String date, String pattern) {
		return parseDate(date, pattern).getTime();
	}

	/**
	 * Whole minutes from earlier to later.
	 */
	public static int minutesBetweenDates(Date later, Date earlier) {
		// Division truncates toward zero. For example, 90 seconds gives 1 minute and -90 seconds
		// gives -1, so the result is negative when later is in fact earlier.
		return (int) ((later.getTime() - earlier.getTime()) / 60000);
	}

	/**
	 * date moved on by seconds, in the same pattern (MINUTE_PATTERN when pattern is null).
	 */
	public static String getDatePlus(String date, String pattern, long seconds) {
		String p = StringUtils.isNotBlank(pattern) ? pattern : MINUTE_PATTERN;
		// For example, 08:00 plus 90 seconds reaches 08:01:30, and MINUTE_PATTERN writes it as
		// 08:01 because the pattern drops the seconds.
		return formatDate(new Date(getLongDateToString(date, p) + seconds * 1000), p);
	}
}
