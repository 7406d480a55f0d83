package com.vallano.eai.common.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of the standard message header and the log tables, in the JVM's time zone.
 */
public class DatetimeUtil {

	/**
	 * DateTimeFormatter is immutable and thread-safe, so these shared instances need no locking.
	 */
	private static final DateTimeFormatter DATE8 = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME9 = DateTimeFormatter.ofPattern("HHmmssSSS");
	private static final DateTimeFormatter STAMP17 = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

	/** Today as yyyyMMdd (header date fields, 8 bytes). */
	public static String getCurrentDate() {
		return LocalDateTime.now().format(DATE8);
	}

	/** Now as HHmmssSSS (header time fields, 9 bytes). */
	public static String getTimeStampHHMMSSMS() {
		return LocalDateTime.now().format(TIME9);
	}

	/** A time in milliseconds since the epoch as yyyyMMddHHmmssSSS (log columns). */
	public static String getCurrentTime(long time) {
		return at(time).format(STAMP17);
	}

	/** A time in milliseconds since the epoch as yyyy-MM-dd HH:mm:ss.SSS (screens). */
	public static String getCurrentTimeMs(long time) {
		return com.vallano.eai.transformer.util.CommonLib.getCurrentTime(time);
	}

	/**
	 * The pattern is compiled on every call. date must not be null, because date.getTime() is
	 * called on it directly.
	 */
	public static String getFormattedDate(String pattern, Date date) {
		return at(date.getTime()).format(DateTimeFormatter.ofPattern(pattern));
	}

	/** Today's day of the week, Sunday 1 ... Saturday 7. */
	public static int getDayOfWeekNum() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The day of the month (1-31) of a time given either as text in pattern (e.g. yyyyMMddHHmmssSSS)
	 * or as milliseconds since the epoch.
	 */
	public static int getDay(String pattern, String time) {
		try {
			// With ResolverStyle.STRICT, a "y" year-of-era needs an era before it can resolve, so
			// every "y" is swapped for the proleptic year "u". For example, "yyyyMMddHHmmssSSS"
			// becomes "uuuuMMddHHmmssSSS".
			return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(pattern.replace('y', 'u'))
					.withResolverStyle(ResolverStyle.STRICT)).getDayOfMonth();
		} catch (DateTimeParseException e) {
			// Any text that fails to parse in the pattern is read as epoch milliseconds instead.
			// This includes an impossible date that STRICT rejects. Text that is not a number then
			// throws NumberFormatException.
			return at(Long.parseLong(time.trim())).getDayOfMonth();
		}
	}

	private static LocalDateTime at(long time) {
		// The zone is looked up on each call, so every time follows the JVM default zone as it is
		// at that moment.
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
	}
}
