/*
 * Caches Logger objects in a map keyed by 'FileLogger{group}_' plus the local EAI server name, so
 * each adapter group on a server logs through its own named logger. NET is the default group and
 * ERRORNET the error group. getLoggerGroup registers a group's logger only when the group is NET,
 * or when AdapterPropManager has properties under 'FileLogger{group}' without the server suffix.
 * Any other group falls back to the NET logger. Every method that touches the map is synchronized
 * on this instance.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Properties;

public class SocketLoggerManager {
	private static SocketLoggerManager instance = new SocketLoggerManager();

	private HashMap pool = new HashMap();

	public static String DEFAULT_LOGGER_NAME = "NET";
	public static String ERROR_LOGGER_NAME = "ERRORNET";

	private String eaiServer;

	/**
	 * A null server name, or any Throwable while resolving it, leaves the name empty so that key
	 * building still works.
	 */
	public SocketLoggerManager() {
		try {
			eaiServer = EAIServerManager.getInstance().getLocalServerName();
			if (eaiServer == null) {
				eaiServer = "";
			}
		} catch (Throwable t) {
			eaiServer = "";
		}
	}

	/**
	 * @returns the shared SocketLoggerManager instance
	 */
	public static SocketLoggerManager getInstance() {
		return instance;
	}

	public void stop() {
		removeAll();
	}

	public synchronized void removeAll() {
		pool.clear();
	}

	/**
	 * Registers the logger of the adapter group
	 */
	public void start(String adapterGroupName) {
		addLogger(adapterGroupName);
	}

	/**
	 * The outer synchronized already serializes this with every other method that uses the map;
	 * the inner lock on pool adds nothing.
	 */
	public synchronized void addLogger(String adapterGroupName) {
		String loggerName = getLoggerName(adapterGroupName);

		Object o = pool.get(loggerName);
		if (o == null) {
			synchronized (this.pool) {
				o = pool.get(loggerName);
				if (o == null) {
					Logger logger = Logger.getLogger(loggerName);
					pool.put(loggerName, logger);
				}
			}
		}
	}

	/**
	 * For group G on server S1 the key is 'FileLogger{G}_S1'. getLoggerBase gives 'FileLogger{G}',
	 * which is the properties name looked up in getLoggerGroup.
	 */
	private String getLoggerName(String adapterGroupName) {
		StringBuffer sb = new StringBuffer();
		sb.append("FileLogger{").append(adapterGroupName).append("}_")
				.append(eaiServer);
		return sb.toString();
	}
	private String getLoggerBase(String adapterGroupName) {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("FileLogger{").append(adapterGroupName).append("}");
		return strBuff.toString();
	}
	public synchronized void removeLogger(String adapterGroupName) {
		pool.remove(getLoggerName(adapterGroupName));
	}

	/**
	 * Removes the logger of the adapter group
	 */
	public void stop(String adapterGroupName) {
		removeLogger(adapterGroupName);
	}

	public Logger getLogger(String adapterGroupName) {
		return getLoggerGroup(adapterGroupName);
	}

	public Logger getErrLogger() {
		return getLoggerGroup(ERROR_LOGGER_NAME);
	}

	/**
	 * If AdapterPropManager fails, its message is printed and the method falls back to the default
	 * logger, as it does for a missing properties entry. That logger is not cached under this
	 * group's key, so the properties lookup repeats on every call for the group.
	 */
	public synchronized Logger getLoggerGroup(String adapterGroupName) {
		Logger logger = (Logger) pool.get(getLoggerName(adapterGroupName));
		if (logger == null) {
			if (DEFAULT_LOGGER_NAME.equals(adapterGroupName)) {
				addLogger(adapterGroupName);
				logger = (Logger) pool.get(getLoggerName(adapterGroupName));
			} else {
				Properties loggerInfo = null; 
				try {
					AdapterPropManager pmanager = AdapterPropManager.getInstance();
					try {
						loggerInfo = pmanager.getProperties(getLoggerBase(adapterGroupName));
					} catch (Exception e) {
						loggerInfo = null;
					}
				} catch ( Throwable t ) {
					System.out.println(t.getLocalizedMessage());
				}
				if ( loggerInfo == null ) {
					logger = getLogger();
				} else {
					addLogger(adapterGroupName);
					logger = (Logger) pool.get(getLoggerName(adapterGroupName));
				}
			}
		}
		return logger;
	}

	/**
	 * Registers the NET logger on first use. Calling addLogger while holding this lock works
	 * because synchronized locks are reentrant.
	 */
	public synchronized Logger getLogger() {
		Logger logger = (Logger) pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		if (logger == null) {
			addLogger(DEFAULT_LOGGER_NAME);
			logger = (Logger) pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		}
		return logger;
	}
}
