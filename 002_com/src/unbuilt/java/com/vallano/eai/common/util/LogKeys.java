/*
 * Groups string constants for the file logging setup: brace-style names for loggers and appenders,
 * dotted property keys such as the log file, layout, level and list keys, and the on/off and level
 * values. Any class that implements or references the interface reads them as compile-time
 * constants.
 */
package com.vallano.eai.common.util;

public interface LogKeys {
	public final static String LOGGER_INFO ="FileLoggerInfo";
	public final static String APPENDER_DEFAULT = "FileAppender{DEFAULT}";
	public final static String APPENDER_SMS = "FileAppender{SMS}";
	public final static String LOGGER_DEFAULT_PREFIX = "FileLogger{DEFAULT}";
	public final static String LOGGER_ELINKESBFW_PREFIX = "FileLogger{ELINKESBFW}";	
	public final static String LOGGER_ADAPTER_PREFIX = "FileLogger{ADAPTER}";
	public final static String LOGGER_SMS_PREFIX ="FileLogger{SMS}"; 
	/**
	 * The dotted lowercase keys from here down to the console and appender keys name settings,
	 * while the brace-style values above and the console appender name below are component names.
	 */
	public final static String LOG_DIRECOTRY_PREFIX ="log.directory.prefix";
	public final static String PATTERN_LAYOUT ="pattern.layout";
	public final static String LOGGER_LIST ="logger.list";
	public final static String APPENDER_LIST ="appender.list";	
	public final static String LOG_FILE ="log.file";
	public final static String DATE_PATTERN ="date.pattern";
	public final static String APPEND ="append" ;
	public final static String ADITIVITY ="aditivity";
	public final static String LOG_LEVEL ="log.level";
	public final static String CONSOLE ="console";
	public final static String APPENDER ="appender";
	public final static String SMS_INTERVAL ="sms.interval.mi";
	public final static String CONSOLE_APPENDER= "Appender{CONSOLE}";
	   /* setLogON or Off*/
	public final static String LOG_ON = "on";
	public final static String LOG_OFF = "off";
	   /*setLogLevel*/
	public final static String DEBUG = "debug";
	public final static String INFO = "info";
	public final static String WARN = "warn";
	public final static String ERROR = "error";
	public final static String FATAL = "fatal";
}
