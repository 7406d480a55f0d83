/*
 * Keeps an in-memory map from service code to EAIMessage, loaded from the database through an
 * EAIMessageDAO, behind one shared instance with start/stop lifecycle events. start must run
 * before lookups see data: it fills the map, and stop empties it. reload replaces the whole map or
 * refreshes one entry from the database, while the set, update and remove methods change only the
 * map. Readers get the result of ObjectUtil.deepCopy on a cached entry rather than the entry
 * itself.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class EAIMessageManager implements Lifecycle {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static EAIMessageManager manager;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/**
	 * Keyed by service code. init replaces the whole reference with whatever map the DAO returns,
	 * so entries added by setEAIMessage before a reload are dropped.
	 */
	private HashMap eaiMsgs;
	private boolean started;

	private EAIMessageManager() {
		eaiMsgs = new HashMap();
	}

	/**
	 * Double-checked creation: the outer null test skips locking once the instance exists, and the
	 * inner test stops two racing threads from each creating one.
	 */
	public static EAIMessageManager getInstance() {

		if (manager == null) {
			synchronized (EAIMessageManager.class) {
				if (manager == null)
					manager = new EAIMessageManager();
			}
		}

		return manager;
	}

	/**
	 * If init throws, started stays false and listeners have seen "starting" but never "started".
	 * The failure's error code is wrapped, defaulting to RECEAICMM202.
	 */
	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICMM201"); // already started

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,
					"RECEAICMM202")); // error init
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * The map is assigned only after the DAO call returns, so if loading fails the previous
	 * contents stay in place.
	 */
	private void init() throws Exception {

		HashMap loaded = null;
		EAIMessageDAO dao = null;

		dao = (EAIMessageDAO) DAOFactory.newInstance().create(
				EAIMessageDAO.class);
		loaded = dao.getAllEAIMessages();
		eaiMsgs = loaded;

	}

	/**
	 * Does not check started, so it also loads data into a manager that was never started.
	 */
	public synchronized void reload() throws Exception {
		if (logger.isWarn()) logger.warn("EAIMessageManager] reload all Started ...");
		init();
		if (logger.isWarn()) logger.warn("EAIMessageManager] reload all finished ...");
	}

	/**
	 * When the code is not found in the database, it throws and leaves any cached entry for that
	 * key untouched.
	 */
	public synchronized void reload(String keyName) throws Exception {
		EAIMessageDAO dao = null;

		dao = (EAIMessageDAO) DAOFactory.newInstance().create( EAIMessageDAO.class);
		EAIMessage msg = dao.getEAIMessagesByCode(keyName);

		if(msg != null) {
			eaiMsgs.put(keyName, msg);
		}else {
			throw new Exception("EAIMessage not found in Database : key[" + keyName + "]");
		}
	}

	/**
	 * Clears the map, so getEAIMessage returns null until start runs again.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICMM203"); // Error: not started.

		lifecycle.fireLifecycleEvent("stoping", this);
		eaiMsgs.clear();
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * Remove a lifecycle event listener from this component.
	 *
	 * @param listener
	 *            Listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Returns null for an unknown code. A failing copy becomes a RuntimeException whose default
	 * code is RECEAICMM204.
	 */
	public EAIMessage getEAIMessage(String eaiSvcCd) {
		EAIMessage aMsg = (EAIMessage) eaiMsgs.get(eaiSvcCd);

		if (aMsg != null) {
			try {
				return (EAIMessage) ObjectUtil.deepCopy(aMsg);
			} catch (Exception e) {
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICMM204"));// copy() error
			}
		}
		return aMsg;

	}

	public String[] getAllEAISvcCd() {
		Iterator it = eaiMsgs.keySet().iterator();
		String[] svcCd = new String[eaiMsgs.size()];

		int i = 0;
		while (it.hasNext()) {
			svcCd[i] = (String) it.next();
			// A null key becomes "", which Arrays.sort then places first, ahead of any non-empty
			// code.
			if (svcCd[i] == null)
				svcCd[i] = "";
			i++;
		}

		Arrays.sort(svcCd);

		return svcCd;
	}

	/**
	 * Changes only the cache, not the database. Like updateEAIMessage, it is a plain put.
	 */
	public void setEAIMessage(String code, EAIMessage msg) {
		eaiMsgs.put(code, msg);
	}

	public void updateEAIMessage(String code, EAIMessage msg) {
		eaiMsgs.put(code, msg);
	}

	public void removeEAIMessage(String code) {
		eaiMsgs.remove(code);
	}

}
