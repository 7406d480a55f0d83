/*
 * Holds the pattern strings and shared DateTimeFormatter instances that the LocalDateTime string
 * converters use to write and parse column text. The number at the end of each name is the length
 * of the text it handles. DateTimeFormatter is immutable and thread-safe, so one static instance
 * can serve every converter call.
 */
package com.vallano.eai.data.converter;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

public final class LocalDateTimeFormatters {
	
	public final static String FORMAT_YYYYMMDD_8 				= "yyyyMMdd";
	/**
	 * This pattern stops at minutes, so its text is 12 characters with no seconds.
	 */
	public final static String FORMAT_YYYYMMDDHHMMSS_12			= "yyyyMMddHHmm";
	public final static String FORMAT_YYYYMMDDHHMMSS_14			= "yyyyMMddHHmmss";
	public final static String FORMAT_YYYYMMDDHHMMSSSSS_16		= "yyyyMMddHHmmssSS";
	public final static String FORMAT_YYYYMMDDHHMMSSSSS_17		= "yyyyMMddHHmmssSSS";
	public final static String FORMAT_YYYY_MM_DD_10				= "yyyy-MM-dd";
	public final static String FORMAT_YYYY_MM_DD_HH_MM_SS_19	= "yyyy-MM-dd HH:mm:ss";
	
	// Enforces utility class
	private LocalDateTimeFormatters() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
	
	public final static DateTimeFormatter FORMATTER_YYYYMMDD_8		= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYYMMDD_8).toFormatter();
	public final static DateTimeFormatter FORMATTER_YYYYMMDDHHMMSS_12	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYYMMDDHHMMSS_12).toFormatter();
	public final static DateTimeFormatter FORMATTER_YYYYMMDDHHMMSS_14	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYYMMDDHHMMSS_14).toFormatter();
	/**
	 * The 14-character pattern followed by 2 digits of hundredths of a second, so "...12" parses as
	 * 120 milliseconds.
	 */
	public final static DateTimeFormatter FORMATTER_YYYYMMDDHHMMSSSSS_16	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYYMMDDHHMMSS_14).appendFraction(ChronoField.MILLI_OF_SECOND, 2, 2, false).toFormatter();
	/**
	 * Built from the 14-character pattern plus a fixed three-digit millisecond field, so a
	 * trailing 123 is read as 123 ms. The FORMAT_YYYYMMDDHHMMSSSSS_17 string itself is not used to
	 * build this formatter.
	 */
	public final static DateTimeFormatter FORMATTER_YYYYMMDDHHMMSSSSS_17	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYYMMDDHHMMSS_14).appendValue(ChronoField.MILLI_OF_SECOND, 3).toFormatter();
	public final static DateTimeFormatter FORMATTER_YYYY_MM_DD_10	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYY_MM_DD_10).toFormatter();
	public final static DateTimeFormatter FORMATTER_YYYY_MM_DD_HH_MM_SS_19	= new DateTimeFormatterBuilder().appendPattern(LocalDateTimeFormatters.FORMAT_YYYY_MM_DD_HH_MM_SS_19).toFormatter();
	
}
