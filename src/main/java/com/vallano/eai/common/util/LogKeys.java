/*
 * Constant names for a file logging setup: identifiers for loggers and appenders, property keys
 * for a logging configuration, a default async buffer size, and on/off and level strings;
 * interface fields are implicitly public static final.
 */
package com.vallano.eai.common.util;

/**
 * LOG4j와 관련된 키 변수들의 모음
 */
public interface LogKeys {
	String LOGGER_INFO= "FileLoggerInfo";
	String APPENDER_DEFAULT= "FileAppender{DEFAULT}";
	String APPENDER_SMS= "FileAppender{SMS}";
	String LOGGER_DEFAULT_PREFIX= "FileLogger{DEFAULT}";
	String LOGGER_ELINKESBFW_PREFIX= "FileLogger{ELINKESBFW}";
	String LOGGER_ADAPTER_PREFIX= "FileLogger{ADAPTER}";
	String LOGGER_SMS_PREFIX= "FileLogger{SMS}";
	String LOGGER_TRAN_PREFIX= "FileLogger{TRAN}";
	String LOGGER_NET_PREFIX= "FileLogger{NET}";
	
	String LOG_DIRECOTRY_PREFIX = "log.directory.prefix";
	String PATTERN_LAYOUT = "pattern.layout";
	String LOGGER_LIST = "logger.list";
	String APPENDER_LIST = "appender.list";   
	String APPENDER_ASYNC = "appender.async"; 
	String APPENDER_ASYNC_BUFFSIZE = "appender.async.buffersize";
	/**
	 * Evaluates to 131072; as a compile-time constant it is inlined into classes that use it, so
	 * changing it needs those classes recompiled.
	 */
	int	 APPENDER_ASYNC_DEFBUFFSIZE = (128*1024);
	
	String LOG_FILE = "log.file";
	String DATE_PATTERN = "date.pattern";
	String APPEND = "append";
	String MAX_BACKUP_INDEX = "max.backup.index";
	String ADITIVITY = "aditivity";
	String LOG_LEVEL = "log.level";
	String CONSOLE = "console";
	String APPENDER = "appender";
	String SMS_INTERVAL = "sms.interval.mi";	
	String CONSOLE_APPENDER = "Appender{CONSOLE}";
	
	/**
	 * Plain lowercase strings, unlike the braced identifiers above.
	 */
	String LOG_ON = "on";
	String LOG_OFF = "off";
	String DEBUG = "debug";
	String INFO = "info";
	String WARN = "warn";
	String ERROR = "error";
	String FATAL = "fatal";
}
