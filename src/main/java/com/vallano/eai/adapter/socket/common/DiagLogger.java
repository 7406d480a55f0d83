package com.vallano.eai.adapter.socket.common;

/**
 * Wraps Logger.logGenericTrace with fixed prefixes for method entry, exit, info, error, stack
 * frames, hex dumps and name/value pairs. The level constants feed a filter in which a message is
 * written only when the current trace level is at least the message's level.
 */
public class DiagLogger
{
	public static final int DEFAULT = 0;
	public static final int INFO = 1;
	public static final int DEBUG = 2;

	public static void logMethodEntry(String className)
	{
		Logger.logGenericTrace(">" + className);
	}

	public static void logMethodExit(String className) {
		Logger.logGenericTrace("<" + className);
	}

	public static void log(String s) {
		Logger.logGenericTrace("[INFO] " + s);
	}

	public static void logError(String s) {
		Logger.logGenericTrace("[ERROR] " + s);
	}

	public static void logException(Exception e)
	{
		// Writes only the stack frames, each as its own INFO line; the exception's message and its
		// cause are not logged.
		StackTraceElement[] aStackTraceElement = e.getStackTrace();
		for (int i = 0; i < aStackTraceElement.length; i++)
			log(aStackTraceElement[i].toString());
	}

	public static void logDump(byte[] data)
	{
		String[] hexDump = 
			CommonLib.makeDumpFormat(data);

		for (int i = 0; i < hexDump.length; i++)
			log(hexDump[i]);
	}

	public static void logDump(String s)
	{
		logDump(s.getBytes());
	}

	public static void logNameValue(String name, String value) {
		Logger.logGenericTrace(name + " = " + value);
	}

	public static void logNameValue(int traceLevel, int logLevel, String name, String value)
	{
		// For example, trace level INFO (1) writes messages at DEFAULT and INFO but skips DEBUG
		// (2).
		if (traceLevel >= logLevel)
			logNameValue(name, value);
	}

	public static void logNameValue(String name, byte[] value) {
		Logger.logGenericTrace(name + " = x'" + CommonLib.byte2Hex(value) + "'");
	}

	public static void logNameValue(int traceLevel, int logLevel, String name, byte[] value)
	{
		if (traceLevel >= logLevel) {
			logNameValue(name, value);
		}
	}
}
