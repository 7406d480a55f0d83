package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Properties;

/*
* get logger instance per adapterGroup
*/
public class SocketLoggerManager {
	
	//singleton
	private static SocketLoggerManager instance = new SocketLoggerManager();
	
	/** The pool. */
	private HashMap pool = new HashMap();

	/** The local EAI server name. */
	private String eaiServer = EAIServerManager.getInstance().getLocalServerName();
	
	//de facto logger
	/** The Constant DEFAULT_LOGGER_NAME. */
	public static String DEFAULT_LOGGER_NAME = "NET";

	/** The Constant ERROR_LOGGER_NAME. */
	public static String ERROR_LOGGER_NAME = "ERRORNET";
	
	/**
	 * Instantiates a new socket logger manager.
	 */
	public SocketLoggerManager() {

		// Null server name becomes empty so logger names never contain the text "null".
		if (eaiServer == null) {
			eaiServer = "";
		}
	}
	
	/**
	 * Gets the single instance of SocketLoggerManager.
	 * 
	 * @return single instance of SocketLoggerManager
	 */
	public static SocketLoggerManager getInstance() {
		return instance;
	}
	
	/**
	 * Stop.
	 */
	public void stop() {
		removeAll();
	}
	
	/**
	 * Removes the all.
	 */
	public synchronized void removeAll() {
		// Clears references only; loggers are not closed here.
		pool.clear();
	}
	
	/**
	 * Start.
	 * 
	 * @param adapterGroupName the adapter group name
	 */
	public void start(String adapterGroupName) {
		
		addLogger(adapterGroupName);
	}
	
	/**
	 * Adds the logger.
	 * 
	 * @param adapterGroupName the adapter group name
	 */
	public synchronized void addLogger(String adapterGroupName) {

		String loggerName = getLoggerName(adapterGroupName);
	    Logger logger;
	    boolean isNull;

	    // Unsynchronized first check; the second lookup inside the lock keeps two callers from
	    // each creating a logger for the same name.
	    Object o = pool.get(loggerName);
	    if (o == null) {
			synchronized(pool) {
				o = pool.get(loggerName);
				if (o == null) {
					logger = Logger.getLogger(loggerName);
					isNull = (logger == null);
					// The result of Logger.getLogger is stored even when null, so a later get on
					// this name still sees null and retries.
					pool.put(loggerName, logger);
				}
			}
	    }
	}
	
	/**
	 * Gets the logger name.
	 * 
	 * @param adapterGroupName the adapter group name
	 * 
	 * @return the logger name
	 */
	private String getLoggerName(String adapterGroupName) {
		StringBuffer sb = new StringBuffer();
		// Example: group "NET" on server "S1" gives "FileLogger{NET}_S1"; with no server name it
		// ends in "_".
		sb.append("FileLogger{").append(adapterGroupName).append("}")
			.append("_").append(eaiServer);
		
		return sb.toString();
	}
	
	/**
	 * Gets the logger base.
	 * 
	 * @param adapterGroupName the adapter group name
	 * 
	 * @return the logger base
	 */
	private String getLoggerBase(String adapterGroupName) {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("FileLogger{").append(adapterGroupName).append("}");
		return strBuff.toString();
	}

	
	/**
	 * Removes the logger.
	 * 
	 * @param adapterGroupName the adapter group name
	 */
	public synchronized void removeLogger(String adapterGroupName) {
		pool.remove(getLoggerName(adapterGroupName));
	}
	
	/**
	 * Stop.
	 * 
	 * @param adapterGroupName the adapter group name
	 */
	public void stop(String adapterGroupName) {
		
		// Only drops the pool entry; the logger itself stays open.
		removeLogger(adapterGroupName);//logger not closed
	}
	
	/**
	 * Gets the logger of the adapter group.
	 * 
	 * @param adapterGroupName the adapter group name
	 */
	public Logger getLogger(String adapterGroupName) {
		return getLoggerGroup(adapterGroupName);
	}

	/**
	 * Same lookup path as any group, keyed by ERROR_LOGGER_NAME.
	 */
	public Logger getErrLogger() {
		return getLoggerGroup(ERROR_LOGGER_NAME);
	}
	
	/**
	 * Gets the logger.
	 * 
	 * @param adapterGroupName the adapter group name
	 * 
	 * @return the logger
	 */
	public synchronized Logger getLoggerGroup(String adapterGroupName) {
		// Looks up by the full logger name, so a group logger is found only after addLogger has
		// run for it; a miss either creates one or falls back to the default.
		Logger logger = (Logger)pool.get(getLoggerName(adapterGroupName));
		if (logger == null) {
			//default group createion
			if (DEFAULT_LOGGER_NAME.equals(adapterGroupName)) {
				addLogger(adapterGroupName);
				logger = (Logger)pool.get(getLoggerName(adapterGroupName));
			}
			else {
				AdapterPropManager pmanager = AdapterPropManager.getInstance();
				Properties loggerInfo = null;
				
				// A missing or failing property lookup is swallowed so that loggerInfo stays null
				// and the group uses the default logger.
				try {
					loggerInfo = pmanager.getProperties(getLoggerBase(adapterGroupName));	
				} catch (Exception e) {
					//no logger properties -> default logger
				}
				
				if (loggerInfo == null) {
					logger = getLogger();
				}
				else {
					addLogger(adapterGroupName);
					logger = (Logger)pool.get(getLoggerName(adapterGroupName));
				}
			}
		}
		return logger;
	}
	
	/**
	 * Gets the logger.
	 * 
	 * @return the logger
	 */
	public synchronized Logger getLogger() {
		Logger logger = (Logger)pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		if (logger == null) {
			//default group creation
			addLogger(DEFAULT_LOGGER_NAME);
			logger = (Logger)pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		}
		return logger;
	}

}
