package com.vallano.eai.adapter.socket.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger
{
	/**
	 * This formatter is shared by all threads, so every use of it is synchronized on the formatter
	 * itself.
	 */
	private static final SimpleDateFormat SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public static void logGenericTrace(String value)
	{
		// Each line carries a millisecond timestamp and the thread name, e.g. "[2020-01-01
		// 12:00:00.000] main - text".
		System.out.println("[" + getLogDate() + "] " + Thread.currentThread().getName() + " - " + value);
	}

	private static String getLogDate()
	{
		synchronized (SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL)
		{
			return SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL.format(new Date());
		}
	}
}
