/*
 * Keeps a process-wide, in-memory map from code to B2BExtractVO that B2BExtractDAO fills, reached
 * through one shared instance. start loads the whole table through init and marks the manager
 * started, firing "starting" and "started" events around the load; stop clears the map and fires
 * its stop events. reload with no argument swaps in a freshly loaded map, while reload with a
 * service code merges only the rows returned for that code over the current entries. Reloads,
 * lookups, edits and key listing synchronize on the instance.
 */
package com.vallano.eai.common.b2bextractor;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class B2BExtractManager implements Lifecycle {

	/**
	 * Created eagerly at class load, and the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static B2BExtractManager instance = new B2BExtractManager();
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	
	/**
	 * Values are cast to B2BExtractVO when read, so anything put here must be one.
	 */
	private HashMap messages;

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private B2BExtractManager() {
		messages = new HashMap();
	}
	
	public static B2BExtractManager getInstance() {
		return instance;
	}

	public void start() throws LifecycleException {
		// A second start without stop fails; use reload to refresh a running manager.
		if (started)
			throw new LifecycleException("RECEAICKM201");
				
		lifecycle.fireLifecycleEvent("starting", this);

		try {
			init();
		} catch(Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICKM202"));
		}

		// Set only after init succeeds, so a failed load leaves the manager stopped and start can
		// be retried.
		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}
	
	private void init() throws Exception {
		// The current map stays in place until the DAO returns, so a failing load keeps the
		// previous entries cached.
		HashMap loaded = null;
		
		B2BExtractDAO dao = null;
		dao = (B2BExtractDAO)DAOFactory.newInstance().create(B2BExtractDAO.class);
		loaded = (HashMap)dao.getAllB2BExtracts();
		messages = loaded;
	}

	public synchronized void reload() throws Exception {
		if (logger.isWarn()) logger.warn("B2BExtractManager] reload all Started ...");

		init();

		if (logger.isWarn()) logger.warn("B2BExtractManager] reload all finished ...");
	}

	public synchronized void reload(String eaiSvcCd) throws Exception {
		if (logger.isWarn()) logger.warn("B2BExtractManager] reload Started ...");

		B2BExtractDAO dao = null;
		dao = (B2BExtractDAO)DAOFactory.newInstance().create(B2BExtractDAO.class);
		HashMap map = (HashMap)dao.getB2BExtract(eaiSvcCd);
		
		// Merge only: returned keys overwrite their entries and nothing is removed, so a row
		// deleted from the table stays cached until a full reload.
		Iterator it = map.keySet().iterator();
		
		String key = null;
		B2BExtractVO vo = null;
		
		int i = 0;
		while (it.hasNext()) {
			key = (String)it.next();
			
			vo = (B2BExtractVO)map.get(key);

			messages.put(key, vo);
			
			i++;
		}

		if (logger.isWarn()) logger.warn("B2BExtractManager] reload finished ...");
	}

	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICKM203");

		lifecycle.fireLifecycleEvent("stoping", this);

		// Until start runs again, getB2BExtract returns null for every code.
		messages.clear();

		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Returns null for an unknown code.
	 */
	public synchronized B2BExtractVO getB2BExtract(String code) {
		B2BExtractVO B2BExtract = (B2BExtractVO)messages.get(code);
		return B2BExtract;
	}
	
	public synchronized void setB2BExtract(String code, B2BExtractVO msg) {
		messages.put(code, msg);
	}
	
	public synchronized void removeB2BExtract(String code) {
		messages.remove(code);
	}
	
	public synchronized String[] getAllKeyNames() {
		Iterator it = messages.keySet().iterator();
		String[] name = new String[messages.size()];
		int i=0;
		while(it.hasNext()) {
			name[i] = (String)it.next();
			i++;
		}
		// Keys come back in natural String order, and an empty map gives an empty array.
		Arrays.sort(name);
		return name;
	}
	
}
