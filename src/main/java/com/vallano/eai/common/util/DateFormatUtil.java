package com.vallano.eai.common.util;

import java.util.Date;

/**
 * Current date and time for the placeholders of fault message layouts: %D12%, %D8%, %T6%.
 */
public class DateFormatUtil {

	/** Now as yyMMddHHmmss (12 characters). */
	public static String getCurrentTime12() {
		return DatetimeUtil.getFormattedDate("yyMMddHHmmss", new Date());
	}

	/** Today as yyyyMMdd (8 characters). */
	public static String getDate8() {
		// Each method reads the clock on its own, so %D8% and %T6% filled by separate calls can
		// fall on different days around midnight.
		return DatetimeUtil.getCurrentDate();
	}

	/** Now as HHmmss (6 characters). */
	public static String getTime6() {
		return DatetimeUtil.getFormattedDate("HHmmss", new Date());
	}
}
