package com.vallano.eai.common.util;

import java.util.Date;

/**
 * 고정길이 테스트 전문용 현재 일자/일시 문자열
 */
public class DateUtil {

	/** 오늘 일자 yyyyMMdd (8자리) */
	public static String getDate() {
		return DatetimeUtil.getCurrentDate();
	}

	/** 현재 일시 yyyyMMddHHmmss (14자리) */
	public static String getDateTime() {
		return DatetimeUtil.getFormattedDate("yyyyMMddHHmmss", new Date());
	}
}
