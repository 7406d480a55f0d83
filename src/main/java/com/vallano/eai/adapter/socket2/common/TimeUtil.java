/*
 * Formats the time since a past epoch-millisecond value, formats an epoch value as a date string,
 * and checks whether now falls inside a configured running window.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.util.DatetimeUtil;

import java.text.MessageFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class TimeUtil {
	private static final MessageFormat ELAPSED_TIME_FORMAT = new MessageFormat("{0}.{1}.{2}");

	/**
	 * Hours are not wrapped at 24. For example, 3,723,000 ms ago gives 01.02.03.
	 */
	public static String elapsedTime(long time) {
		long elapsed = System.currentTimeMillis() - time;
		long seconds = elapsed / 1000L;
		long minutes = seconds / 60L;
		long hours = minutes / 60L;

		Object[] args = { StringUtils.leftPad(Long.toString(hours), 2, '0'),
				StringUtils.leftPad(Long.toString(minutes % 60L), 2, '0'),
				StringUtils.leftPad(Long.toString(seconds % 60L), 2, '0') };

		return ELAPSED_TIME_FORMAT.format(args);
	}

	public static String formatDate(long time) {
		return DatetimeUtil.getFormattedDate("MM-dd_HH:mm:ss", new Date(time));
	}

	/**
	 * prop is "mode,start,end" with HHmmss bounds, and fewer than three fields means always
	 * running. BUSINESS_DAY rejects day numbers 1 and 7. Both bounds are inclusive, so
	 * "X,090000,180000" accepts 180000 but not 180001.
	 */
	public static boolean isSMSRunningTime(String prop) {
		String props[] = prop.split(",");

		if (props.length < 3) {
			return true;
		}

		int dayOfWeek = DatetimeUtil.getDayOfWeekNum();

		if (props[0].equals("BUSINESS_DAY") && (dayOfWeek == 1 || dayOfWeek == 7)) {
			return false;
		}

		String currentTime = DateTimeFormatter.ofPattern("HHmmss").format(ZonedDateTime.now());

		if (Integer.parseInt(currentTime) >= Integer.parseInt(props[1])
				&& Integer.parseInt(currentTime) <= Integer.parseInt(props[2])) {
			return true;
		}

		return false;
	}
}
