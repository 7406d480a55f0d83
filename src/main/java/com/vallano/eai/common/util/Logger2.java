package com.vallano.eai.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
	/**
	 * One shared formatter for all threads; every use goes through getLogDate so access stays
	 * serialized.
	 */
	private static final SimpleDateFormat SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * 시각과 스레드명을 붙여 표준 출력으로 로그를 남기는 메소드
	 */
	public static void logGenericTrace (String value) {
		// Output line format: "[2024-01-05 13:04:05.123] main - value".
		System.out.println(new StringBuilder()
			.append("[").append(getLogDate()).append("] ")
			.append(Thread.currentThread().getName()).append(" - ").append(value).toString());
	}
	
	/*
	 * 현재 시각을 로그용 문자열로 반환 (SimpleDateFormat은 스레드 안전하지 않으므로 동기화)
	 */
	private static synchronized String getLogDate() {
		return SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL.format(new Date());
	}
	
}
