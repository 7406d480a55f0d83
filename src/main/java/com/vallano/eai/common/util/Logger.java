/*
 * Wraps log4j 1.x categories behind a cached facade that adds the caller's source location to each
 * event and can fall back to standard output. Class loading builds the logger name constants from
 * the local server name. doConfigure reads the FileLoggerInfo properties, builds each file
 * appender once, and attaches the appenders to log4j loggers whose levels come from addLogger.
 * getLogger then hands out one shared wrapper per name from the static cache. Each logging method
 * checks the category's own level, puts the caller's location into the thread's MDC, delegates to
 * log4j and removes those keys again. reloadLogLevel later re-reads a level into a wrapper that
 * getLogger has already cached.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.log4j.appender.CustomDailyRollingFileAppender;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LocationInfo;

/**
 * <p>log4j.jar를 기반으로 한 Logger Wrapper 클래스이다.</p>
 * 
 */

public class Logger implements LogKeys {
    /**
     * Cache of wrappers keyed by the name getLogger receives after the transformer alias is
     * applied. Entries are only added, so each name keeps one wrapper for the life of the class.
     * The capacity of 5 is only a sizing hint.
     */
    protected static Hashtable loggers = new Hashtable(5);
    
    /**
     * These constants get their values in the static block below, each as FileLogger{KIND}_ plus
     * the local server name. On a server named srv1, LOGGER_DEFAULT becomes
     * FileLogger{DEFAULT}_srv1. That suffix matches the one addLogger appends, so a logger.list
     * entry of FileLogger{DEFAULT} configures the same log4j logger that this constant names.
     */
    public static String LOGGER_DEFAULT;
    public static String LOGGER_ELINKESBFW; 
    public static String LOGGER_ADAPTER;
    public static String LOGGER_SMS;
    public static String LOGGER_TRAN;
    public static String LOGGER_NET;
    
    static {
        // Runs once when the class loads, so the server manager must already be able to report the
        // local server name. The names stay fixed from then on.
        String eaiServer = EAIServerManager.getInstance().getLocalServerName();
        LOGGER_DEFAULT     = "FileLogger{DEFAULT}_" + eaiServer;
        LOGGER_ELINKESBFW  = "FileLogger{ELINKESBFW}_" + eaiServer;
        LOGGER_ADAPTER     = "FileLogger{ADAPTER}_" + eaiServer;
        LOGGER_SMS         = "FileLogger{SMS}_" + eaiServer;
        LOGGER_TRAN        = "FileLogger{TRAN}_" + eaiServer;
        LOGGER_NET         = "FileLogger{NET}_" + eaiServer;
    }
    /**
     * 로거의 이름으로 Logger객체를 얻는다.
     * @param loggerName
     * @return Logger객체
     */
    public static synchronized Logger getLogger(String loggerName) {
        // The name transformer is an alias. It is swapped for LOGGER_DEFAULT before the cache
        // lookup, so both names share one cached wrapper.
        if("transformer".equals(loggerName)){
            loggerName = Logger.LOGGER_DEFAULT;
        }
        // The check and the insert both happen under the class lock of this synchronized static
        // method. Two threads asking for the same new name therefore still get the same wrapper.
        Logger logger = (Logger) loggers.get(loggerName);
        if(logger == null) {
            logger = new Logger(loggerName);
            loggers.put(loggerName, logger);
        }
        return logger;
    }
    /**
     * 로거타입에 해당하는 Logger객체의 로그레벨을 설정값으로 다시 적용한다.
     * @param loggerType
     */
    public static synchronized void reloadLogLevel(String loggerType) {
    	String localServer = EAIServerManager.getInstance().getLocalServerName();
    	// The key is loggerType plus _ and the local server name, the same form that addLogger and
    	// the LOGGER_ constants use. For example, FileLogger{TRAN} on server srv1 looks up
    	// FileLogger{TRAN}_srv1. Only a wrapper that getLogger has already created under that full
    	// name is found.
    	Logger logger = (Logger) loggers.get(loggerType+"_"+localServer);
        PropManager pmanager = PropManager.getInstance();
        pmanager.getProperty(loggerType, "aditivity");
        // The level is read from the section named by loggerType, the same section addLogger reads
        // at configure time. Changing log.level there and calling this method applies the new
        // value to the running wrapper.
        String log_eaiLogLevel  = pmanager.getProperty(loggerType, "log.level");
        
        // The mapping is the same as in addLogger. A missing value, or any string other than the
        // five exact lower-case names, falls back to DEBUG, so Info or a typo turns all output on
        // rather than silencing it.
        if (log_eaiLogLevel == null)
            logger.cat.setPriority(Priority.DEBUG);
        else{
            if (log_eaiLogLevel.equals("debug"))  logger.cat.setPriority(Priority.DEBUG);
            else if (log_eaiLogLevel.equals("info"))  logger.cat.setPriority(Priority.INFO);
            else if (log_eaiLogLevel.equals("warn"))  logger.cat.setPriority(Priority.WARN);
            else if (log_eaiLogLevel.equals("error")) logger.cat.setPriority(Priority.ERROR);
            else if (log_eaiLogLevel.equals("fatal")) logger.cat.setPriority(Priority.FATAL);
            else  logger.cat.setPriority(Priority.DEBUG);            	
        }
    }
    /**
     * Logger 생성자
     * @param loggerName
     */
    private Logger(String loggerName) {
        // A null, empty or root name selects the log4j root logger. Any other name goes through
        // Category.getInstance, which returns the hierarchy's single category for that name, so
        // wrappers with equal names share level and appenders.
        if (loggerName != null && !loggerName.equals("") && !loggerName.equals("root")) {
    	    cat = Category.getInstance(loggerName);
        }
        else cat = org.apache.log4j.Logger.getRootLogger();
    	// Each wrapper prints its name and category to standard output once, because getLogger
    	// caches it afterwards.
    	System.out.println("############ Category.getInstance("+loggerName + " : " + cat + "");
        // This fallback means cat is never null after construction, so the level checks can
        // dereference it without a guard.
        if( cat == null ) cat = org.apache.log4j.Logger.getRootLogger();
    }

    /**
     * Debug 레벨로 구분선에 둘러싸인 배너 형태의 로그를 남긴다.
     * @param message
     */
    public void banner(Object message) {
        // Every logging method has the same shape: a level check, caller location pushed into the
        // MDC, the log4j call, removal of the MDC keys, and a catch that writes to standard output
        // instead. The catch takes any Throwable, including errors raised by appenders, so a
        // logging failure never reaches the caller.
        try {
        // isDebug tests only the level set on this category itself. The log4j call below still
        // applies the effective level and the repository threshold, so true here does not
        // guarantee that anything is written.
        if (isDebug()) {
    	    // stack[0] is the frame of this method, so caller is always the wrapper's own class
    	    // name.
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        // LocationInfo walks this Throwable's stack and reports the frame just after the last
	        // one belonging to caller, which is the code that called the wrapper. log4j's own
	        // location would be computed relative to Category and would point inside this class.
	        // Layouts that want the real call site therefore read these MDC keys instead.
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            // The banner is three separate debug events. Each separator line gets its own layout
            // prefix, and events from other threads on a shared appender may land between them.
            cat.debug("===========================================================");
            cat.debug(message);
            cat.debug("===========================================================");
	        // The keys are removed right after the call so that the next event on this thread,
	        // including one from plain log4j code, does not carry stale location values.
	        MDC.remove("lineNumber");
	        MDC.remove("fileName");
	        MDC.remove("className");
	        MDC.remove("methodName");
	        MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        // On failure the message goes to standard output together with the cause, and nothing is
        // rethrown.
        printOut(t, message);
        }
    }

    /**
     * Debug 레벨의 로그를 남긴다.
     * @param message
     */
    public void debug(Object message) {
        try {
        if (isDebug()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.debug(message);
	        MDC.remove("lineNumber");
	        MDC.remove("fileName");
	        MDC.remove("className");
	        MDC.remove("methodName");
	        MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Debug 레벨로 분류된 로그를 남기며, 메시지에 로그코드가 표시된다.
     * @param code
     * @param message
     */
    public void debug(String code, Object message) {
        try {
        if (isDebug()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            // format puts the code in brackets ahead of the message, so code E01 with message
            // timeout is logged as [E01] timeout.
            cat.debug(format(code, message));
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Debug 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void debug(Object message, Throwable t) {
        try {
        if (isDebug()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            // The throwable goes to log4j as a separate argument, so the layout can print its
            // stack trace below the message.
            cat.debug(message, t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        // Here the caller's throwable is passed first and the failure from logging second, and
        // printOut prints them in that order before the message.
        printOut(t, th, message);
        }
    }

    /**
     * Debug 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void debug(String code, Object message, Throwable t) {
        try {
        if (isDebug()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.debug(format(code, message), t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Info 레벨로 로그를 남긴다.
     * @param message
     */
    public void info(Object message) {
        try {
        // This uses the INFO threshold of isInfo. A category with no level of its own passes every
        // isX check and leaves the filtering to log4j.
        if (isInfo()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.info(message);	
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Info 레벨로 로그를 남기며, 메시지에 로그코드가 표시된다.
     * @param code
     * @param message
     */
    public void info(String code, Object message) {
        try {
        if (isInfo()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.info(format(code, message));
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Info 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void info(Object message, Throwable t) {
        try {
        if (isInfo()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.info(message, t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Info 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void info(String code, Object message, Throwable t) {
        try {
        if (isInfo()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.info(format(code, message), t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Warn 레벨로 로그를 남긴다.
     * @param message
     */
    public void warn(Object message) {
        try {
        if (isWarn()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.warn(message);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Warn 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void warn(Object message, Throwable t) {
        try {
        if (isWarn()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.warn(message, t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Warn 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void warn(String code, Object message, Throwable t) {
        try {
        if (isWarn()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.warn(format(code, message), t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Error 레벨로 로그를 남긴다.
     * @param message
     */
    public void error(Object message) {
        try {
        if (isError()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.error(message);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Error 레벨로 분류된 로그를 남기며, 메시지에 로그코드가 표시된다.
     * @param code
     * @param message
     */
    public void error(String code, Object message) {
        try {
        if (isError()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.error(format(code, message));
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Error 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void error(String message, Throwable t) {
        // This overload takes a String message rather than an Object and applies no code
        // formatting.
        try {
        if (isError()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.error(message, t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Error 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void error(String code, Object message, Throwable t) {
        try {
        if (isError()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.error(format(code, message), t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Fatal 레벨로 로그를 남긴다.
     * @param message
     */
    public void fatal(Object message) {
        try {
        // FATAL is the highest named threshold, so isFatal is false only when the category's own
        // level is set above it, such as OFF.
        if (isFatal()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.fatal(message);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Fatal 레벨로 분류된 로그를 남기며, 메시지에 로그코드가 표시된다.
     * @param code
     * @param message
     */
    public void fatal(String code, Object message) {
        try {
        if (isFatal()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.fatal(format(code, message));
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable t) {
        printOut(t, message);
        }
    }

    /**
     * Fatal 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void fatal(Object message, Throwable t) {
        try {
        if (isFatal()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.fatal(message, t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * Fatal 레벨로 로그를 남기며, 그에 해당하는 Throwable 객체의 정보를 표시한다.
     * @param message
     */
    public void fatal(String code, Object message, Throwable t) {
        try {
        if (isFatal()) {
    	    StackTraceElement[] stack = new Throwable().getStackTrace(); 
	        String caller = stack[0].getClassName();
	        LocationInfo LocationInfo = new LocationInfo(new Throwable(), caller);
	        MDC.put("lineNumber",LocationInfo.getLineNumber());
	        MDC.put("fileName",LocationInfo.getFileName());
	        MDC.put("className",LocationInfo.getClassName());
	        MDC.put("methodName",LocationInfo.getMethodName());
	        MDC.put("fqmethodName", LocationInfo.getClassName()+"."+LocationInfo.getMethodName());
            cat.fatal(format(code, message), t);
            MDC.remove("lineNumber");
            MDC.remove("fileName");
            MDC.remove("className");
            MDC.remove("methodName");
            MDC.remove("fqmethodName");
        }
        } catch (Throwable th) {
        printOut(t, th, message);
        }
    }

    /**
     * 디버그 로그의 출력레벨을 Check한다.
     * @return boolean
     */
    public boolean isDebugEnabled() {
        // Unlike isDebug, this asks log4j, which applies the repository threshold and the
        // effective level inherited from parent categories. A category with no level of its own
        // under a root at INFO reports false here, while isDebug reports true.
        return cat.isDebugEnabled();
    }

    /**
     * Info 로그의 출력레벨을 Check한다.
     * @return boolean
     */
    public boolean isInfoEnabled() {
        return cat.isInfoEnabled();
    }

    /**
     * Warning 로그의 출력레벨을 Check한다.
     * @return boolean
     */
    public boolean isWarnEnabled() {
        // isEnabledFor applies the same repository-threshold and effective-level test for WARN.
        return cat.isEnabledFor(org.apache.log4j.Priority.WARN);
    }

    /**
     * This is the fallback for the single-message methods when logging throws. It prints the
     * failure and then the message to standard output instead of a log file.
     */
    private void printOut(Throwable t, Object message) {
        System.out.println("can't write to log file!! Because of " + t);
        System.out.println("the message will be printed to System.out");
        System.out.println(message);
    }

    /**
     * Prints the first argument on the notice line, then the second argument, then the message.
     * The callers pass the logged throwable first and the failure second.
     */
    private void printOut(Throwable t, Throwable th, Object message) {
        System.out.println("can't write to log file!! Because of " + t);
        System.out.println("the message will be printed to System.out");
        System.out.println(th);
        System.out.println(message);
    }

    /**
     * 로그코드(code)가 있는 로그메시지를 포맷팅하여 리턴한다.
     * @param code
     * @param data
     * @return String
     */
    private String format(String code, Object data) {
        // Builds [code], a space, and the data's string form. A null code or null data appears as
        // the word null, so code null with data x gives [null] x.
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(code).append("]").append(" ").append(data);
        return sb.toString();
    }

    /**
     * Package-visible so that reloadLogLevel can change the level of a cached wrapper's category.
     * It is set in the constructor and is never null afterwards.
     */
    Category cat;
    /**
     * Default layout built by doConfigure from the FileLoggerInfo pattern.layout. It is shared by
     * the console appender and by every file appender that has no pattern.layout of its own.
     */
    private static PatternLayout patternLayout;

    /**
     * Logger 파일기반 로깅을 위한 초기화 작업을 수행한다.
     *
     */
    public static void doConfigure() {
        // Every failure inside, including the coded RuntimeExceptions for missing keys, is caught
        // at the end and only printed to standard error, so this method never throws. Loggers and
        // appenders set up before a failure stay in place.
        try {
            System.out.println("@ Logger is initializing. ========================================");
            
       	    PropManager pmanager = PropManager.getInstance();
            Properties loggerInfo = pmanager.getProperties("FileLoggerInfo");
            
            // The four keys checked first are required, and an empty string counts as missing. The
            // first missing key stops configuration before any appender or logger is touched.
            String eaiPatternLayout = loggerInfo.getProperty("pattern.layout");
            if (eaiPatternLayout == null  || eaiPatternLayout.equals("")) 
                throw new RuntimeException("RECEAICUL003");
            
            String eaiLogDirPrefix = loggerInfo.getProperty("log.directory.prefix");
            if (eaiLogDirPrefix == null  || eaiLogDirPrefix.equals("")) 
                throw new RuntimeException("RECEAICUL004");
            
            String tempLoggerList = loggerInfo.getProperty("logger.list");
            if (tempLoggerList == null  || tempLoggerList.equals("")) 
                throw new RuntimeException("RECEAICUL005");
                
            String eaiAppenderList = loggerInfo.getProperty("appender.list");
            if (eaiAppenderList == null  || eaiAppenderList.equals("")) 
                throw new RuntimeException("RECEAICUL006");
            
            
            //비동기 어펜더 적용
            boolean isAsync = false;
            // Asynchronous mode turns on only for the exact value true; True or yes keep the
            // appenders synchronous.
            String eaiAsync = loggerInfo.getProperty("appender.async");
            if("true".equals(eaiAsync)) {
                isAsync = true;
            } else {
                isAsync = false;
            }
            
            int asyncBufferSize = APPENDER_ASYNC_DEFBUFFSIZE;
            // An absent or non-numeric buffer size falls back to APPENDER_ASYNC_DEFBUFFSIZE from
            // LogKeys, while a value such as 512 gives a buffer of 512 events.
            String eaiAsyncBuffersize = loggerInfo.getProperty("appender.async.buffersize");
            if(eaiAsyncBuffersize != null) {
                try {
                    asyncBufferSize  = Integer.parseInt(eaiAsyncBuffersize);
                    
                } catch (NumberFormatException ne) {
                    asyncBufferSize = APPENDER_ASYNC_DEFBUFFSIZE;
                }
            }
            
            
            //콘솔 출력을 적용할 것인가?
            String eaiConsole = loggerInfo.getProperty("console");
            boolean addConsole = false; 
            // Console output is added only for the exact value on.
            if(eaiConsole != null && eaiConsole.equals("on")) addConsole = true;
            
            //기본 PatternLayout
            patternLayout = new PatternLayout(); 
            // The console appender built below always uses this default layout, even where a file
            // appender overrides its own.
            patternLayout.setConversionPattern(eaiPatternLayout);
 
            //콘솔어펜더 적용시 설정
            ConsoleAppender cappender = new ConsoleAppender(patternLayout);
            // One console appender is created here and shared by every configured logger, rather
            // than one per logger.
            cappender.setName("Appender{CONSOLE}");
            
            //파일 어펜더 리스트를 읽어들이며,: 동일한 어펜더로 여러개의 로거가 설정되어 있을 경우 
            //중복해서 처리하지 않겠다. 동일 어펜더를 참조하는 로거에게 같은 어펜더를 그대로 부여.
            String[] appenderNameList = StringUtil.getStrArray(eaiAppenderList, ",");
            // fa maps each appender name to its single FileAppender. Loggers that name the same
            // appender therefore write through the same instance and the same open file.
            HashMap fa = new HashMap(); 
            for(int i = 0; i < appenderNameList.length; i++){
                // addFileAppender throws when a required key is missing. That ends the whole
                // configuration through the outer catch, so later appenders and all loggers stay
                // unconfigured.
                FileAppender appender = addFileAppender(appenderNameList[i]);
                // A pattern.layout in the section named after the appender replaces the default
                // layout for that file only.
                String slayout = pmanager.getProperty(appenderNameList[i], "pattern.layout");
                if(slayout == null){
                    appender.setLayout(patternLayout);
                }else{
                    PatternLayout otherPatternLayout = new PatternLayout(); 
                    otherPatternLayout.setConversionPattern(slayout);
                    appender.setLayout(otherPatternLayout);
                }
                fa.put(appenderNameList[i], appender);
            }
            
            //각 로거별 매핑된 어팬더를 참조함으로써 설정을 마친다.
            org.apache.log4j.Logger logger = null;
            String[] loggerNameList = StringUtil.getStrArray(tempLoggerList, ",");
            EAIServerManager.getInstance().getLocalServerName();
            for(int i = 0; i < loggerNameList.length; i++){
                // addLogger sets the level and turns additivity off, and removeAllAppenders clears
                // whatever an earlier run attached. Calling doConfigure again therefore replaces
                // appenders instead of stacking duplicates.
                logger = addLogger(loggerNameList[i]);
                logger.removeAllAppenders();
                // The appender key in the logger's own section names an entry of appender.list. If
                // the key is missing, or names an appender not in that list, the logger keeps no
                // appenders, and with additivity off its events reach no output.
                String appenderName = pmanager.getProperty(loggerNameList[i], "appender");
                if (appenderName != null){
                    FileAppender appender = (FileAppender) fa.get(appenderName);
                    if (appender != null) {
                        if(isAsync) {
                            // Each logger gets its own AsyncAppender wrapping the shared file
                            // appender. Loggers that share a file therefore queue their events
                            // separately before those events reach the one file.
                            AsyncAppender asyncFileAppender = new AsyncAppender();
                            asyncFileAppender.setName("ASYNC_" +appender.getName());
                            asyncFileAppender.setBufferSize(asyncBufferSize);
                            // Location info is captured on the logging thread before the event is
                            // queued, because the caller's stack is no longer available once the
                            // dispatcher thread handles the event.
                            asyncFileAppender.setLocationInfo(true);
                            asyncFileAppender.addAppender(appender);
                            if (addConsole) {
                                asyncFileAppender.addAppender(cappender);
                                System.out.println("add Async ConsoleAppender to " + logger.getName() + " - " + cappender.getName());
                            } 
                            logger.addAppender(asyncFileAppender);
                            System.out.println("add Async FileAppender to " + logger.getName() + " - " + appender.getName());
                            
                        } else {
                            if (addConsole) {
                                // In synchronous mode the console appender is attached before the
                                // file appender, so each event reaches the console first.
                                logger.addAppender(cappender);
                                System.out.println("add ConsoleAppender to " + logger.getName() + " - " + cappender.getName());
                            } 
                            logger.addAppender(appender);
                            System.out.println("add FileAppender to " + logger.getName() + " - " + appender.getName());
                        }
                    }
                }
            }
        } catch(Exception e) {
            // The error goes to standard error only, and callers get no signal that configuration
            // failed.
            System.err.println("@@ Logger Configure Error.===================");
            e.printStackTrace();
        }
        
    }

    /**
     * 로거이름(loggerName)으로 로거객체를 생성한다.
     * @param loggerName
     * @return logger
     */
    public static org.apache.log4j.Logger addLogger(String loggerName) {
        PropManager pmanager = PropManager.getInstance();
        pmanager.getProperty(loggerName, "aditivity");
        // The level comes from log.level in the section named exactly loggerName, before the
        // server suffix is added.
        String log_eaiLogLevel  = pmanager.getProperty(loggerName, 
                                                    "log.level");
        String localServer = EAIServerManager.getInstance().getLocalServerName();
        // The log4j logger name gets _ and the local server name appended, matching the LOGGER_
        // constants and the key that reloadLogLevel uses.
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(loggerName+"_"+localServer);
        // With additivity off, events are not also passed to the root logger's appenders, so only
        // the appenders doConfigure attaches here write them.
        logger.setAdditivity(false);
        // Matching is case-sensitive, so WARN or Warn falls through to the last branch and sets
        // DEBUG, the same as a missing value.
        if (log_eaiLogLevel == null)
            logger.setPriority(Priority.DEBUG);
        else{
            if (log_eaiLogLevel.equals("debug"))  logger.setPriority(Priority.DEBUG);
            else if (log_eaiLogLevel.equals("info"))  logger.setPriority(Priority.INFO);
            else if (log_eaiLogLevel.equals("warn"))  logger.setPriority(Priority.WARN);
            else if (log_eaiLogLevel.equals("error")) logger.setPriority(Priority.ERROR);
            else if (log_eaiLogLevel.equals("fatal")) logger.setPriority(Priority.FATAL);
            else  logger.setPriority(Priority.DEBUG);            
        }
        return logger;
    }
    /**
     * 어펜더이름(appenderName)으로 어펜더객체를 생성한다.
     * @param appenderName
     * @return appender
     */
    public static FileAppender addFileAppender(String appenderName) {
        PropManager pmanager = PropManager.getInstance();
        // The three keys read next come from the section named after the appender and are
        // required. A missing or empty one throws a coded RuntimeException, which doConfigure
        // catches.
        String eaiLogFileName = pmanager.getProperty(appenderName, 
                                                     "log.file");
        if(eaiLogFileName == null || eaiLogFileName.equals("")) 
            throw new RuntimeException("RECEAICUL007");
        
        String eaiDatePattern = pmanager.getProperty(appenderName, 
                                                     "date.pattern");
        if(eaiDatePattern == null || eaiDatePattern.equals("")) 
            throw new RuntimeException("RECEAICUL008"); 
        
        String eaiAppend = pmanager.getProperty(appenderName, 
                                                "append");
        if(eaiAppend == null || eaiAppend.equals("")) 
            throw new RuntimeException("RECEAICUL009");
        
        String sMaxBackupIndex  = pmanager.getProperty(appenderName, "max.backup.index");
        // A missing or non-numeric max.backup.index makes Integer.parseInt throw, which sets 60.
        // So 7 gives 7, while null or abc gives 60. The number is handed to the appender as a
        // string.
        int maxBackupIndex = 0;
        try {
            maxBackupIndex = Integer.parseInt(sMaxBackupIndex);
        } catch (Exception e) {
        	maxBackupIndex = 60;
        }        
        
        String eaiLogDirPrefix = pmanager.getProperty("FileLoggerInfo", 
                                                      "log.directory.prefix");
        String localServer = EAIServerManager.getInstance().getLocalServerName();
        // Files go under the prefix, a separator and the local server name; prefix logs on server
        // srv1 gives logs/srv1 before SecureUtil.getPMFilter is applied. mkdir creates only the
        // last level, so the prefix directory must already exist.
        File dir = new File(SecureUtil.getPMFilter(eaiLogDirPrefix + File.separatorChar + localServer));
        if(!dir.exists()) dir.mkdir();
        
        // log.file may include a subdirectory such as app/app.log. When the file does not exist
        // yet, its immediate parent is created, again one level only.
        File f = new File(dir,eaiLogFileName);
        if(!f.exists()) 
        {
            File parent = f.getParentFile();
            if(!parent.exists()) parent.mkdir();
        } 
        CustomDailyRollingFileAppender appender = new CustomDailyRollingFileAppender();
        appender.setName(appenderName);
        appender.setDatePattern(eaiDatePattern);
        appender.setMaxNumberOfDays(maxBackupIndex+"");
        try {
        	// new Boolean(String) is true only for true in any letter case. A value such as yes or
        	// 1 turns append off, and the file is then truncated when opened.
        	appender.setAppend(new Boolean(eaiAppend));
        } catch(Exception e) {
        	appender.setAppend(true);
        }

        appender.setFile(f.getAbsolutePath());
        // activateOptions comes after every setter because FileAppender opens the file there,
        // using the options that are already set.
        appender.activateOptions();
        appender.setName(appenderName);
        return appender;
   }

	public boolean isDebug() {
		// getLevel is the level set on this category alone; null means none was set here, and the
		// check then passes and leaves filtering to log4j. Otherwise the level's integer must not
		// exceed DEBUG's, so only a category set to DEBUG or lower, such as ALL, passes.
		if(cat.getLevel() == null) return true;
		if (cat.getLevel().toInt() <= (Priority.DEBUG).toInt()) return true;
		else return false;
	}
	
	public boolean isInfo() {
		if(cat.getLevel() == null) return true;
		// With the category set to WARN, its value of 30000 is above INFO's 20000, so info calls
		// are skipped before any stack capture.
		if (cat.getLevel().toInt() <= (Priority.INFO).toInt()) return true;
		else return false;
	}
	
	public boolean isWarn() {
		if(cat.getLevel() == null) return true;
		// A category set to ERROR or FATAL makes this false, so warn calls return without touching
		// the MDC.
		if (cat.getLevel().toInt() <= (Priority.WARN).toInt()) return true;
		else return false;
	}
	
	public boolean isError() {
		if(cat.getLevel() == null) return true;
		// This passes for any own level up to and including ERROR, so only FATAL or OFF suppresses
		// error calls.
		if (cat.getLevel().toInt() <= (Priority.ERROR).toInt()) return true;
		else return false;
	}
	
	public boolean isFatal() {
		if(cat.getLevel() == null) return true;
		if (cat.getLevel().toInt() <= (Priority.FATAL).toInt()) return true;
		else return false;
	}
	
}
