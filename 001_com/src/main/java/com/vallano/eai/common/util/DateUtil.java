package com.vallano.eai.common.util;

import java.util.Date;

/**
 * Current date texts for fixed-length test messages.
 */
public class DateUtil {

	/** Today as yyyyMMdd (8 characters). */
	public static String getDate() {
		return DatetimeUtil.getCurrentDate();
	}

	/** Now as yyyyMMddHHmmss (14 characters). */
	public static String getDateTime() {
		return DatetimeUtil.getFormattedDate("yyyyMMddHHmmss", new Date());
	}
}
