package com.vallano.eai.common.bizkey;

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

/**
 * 업무키메시지 관리 Class
 *
 */
public class BizKeyManager implements Lifecycle {
	/** Singletone instance reference variable */
	private static BizKeyManager instance = new BizKeyManager();

	/** Lifecycle Interface Implements */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	/** The messages retrieve cache */
	private HashMap messages;

	/** Whether this component has been started */
	private boolean started;

	static Logger logger = Logger
			.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Constructor registering and initializing self.
	 */
	private BizKeyManager() {
		messages = new HashMap();
	}

	/**
	 * Returns the singleton instance.
	 *
	 * @return BizKeyManager
	 */
	public static BizKeyManager getInstance() {
		return instance;
	}

	/**
	 * Perform required initialization.
	 *
	 * @exception LifecycleException
	 *                if this component has already been started
	 */

	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICBM201");

		lifecycle.fireLifecycleEvent("starting", this);

		// A failure in init leaves started false, so start may be retried; the error code from the
		// cause is kept, falling back to RECEAICBM202.
		try {
			init();

		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,
					"RECEAICBM202"));
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	private synchronized void init() throws Exception {
		// The new map is loaded into a local first, so messages keeps its previous map until the
		// DAO returns; if the query throws, messages keeps its previous contents.
		HashMap loaded = null;
		BizKeyDAO dao = null;

		dao = (BizKeyDAO) DAOFactory.newInstance().create(BizKeyDAO.class);
		// The whole cache is replaced by the DAO's map, so entries added through setBizKey before
		// a reload are dropped.
		loaded = dao.getAllBizKeys();
		messages = loaded;

	}

	/**
	 * Entire metadata caching update
	 *
	 * @throws Exception
	 *             An exception occurred while retrieving operation
	 */
	public synchronized void reload() throws Exception {

		if (logger.isWarn()) {
			logger
					.warn("BizKeyManager] reload all Started ...");
		}

		init();

		if (logger.isWarn()) {
			logger
					.warn("BizKeyManager] reload all finished ...");
		}
	}

	/**
	 * The specified service code updates the metadata cache for the service
	 * code (type must be specified as more than one exists)
	 *
	 * @throws Exception
	 *             An exception occurred while retrieving operation
	 */
	public synchronized void reload(String keyName) throws Exception {

		HashMap map = null;
		BizKeyDAO dao = null;

		dao = (BizKeyDAO) DAOFactory.newInstance().create(BizKeyDAO.class);

		// Keys in the cache are the service name followed by the type, e.g. "SVC01" and "TR" give
		// "SVC01TR", the same key getBizKey(eaiSvcCd, exrClsNm) builds.
		map = dao.getBizKey(keyName, "TR");

		if (map != null) {

			// An empty result means the row was deleted, so the stale entry is removed; a null
			// result leaves the cache untouched.
			if (map.size() == 0) {
				messages.remove(keyName + "TR");
			}

			Iterator it = map.keySet().iterator();
			String key = "";
			int i = 0;
			while (it.hasNext()) {
				key = (String) it.next();
				// Rows found are merged into the cache, replacing any entry with the same key.
				messages.put(key, map.get(key));
				i++;
			}
		}

		// The same merge is repeated for the AK type, so one keyName reload refreshes both its TR
		// and AK entries.
		map = dao.getBizKey(keyName, "AK");
		if (map != null) {

			if (map.size() == 0) {
				messages.remove(keyName + "AK");
			}

			Iterator it = map.keySet().iterator();
			String key = "";
			int i = 0;
			while (it.hasNext()) {
				key = (String) it.next();
				messages.put(key, map.get(key));
				i++;
			}
		}
	}

	/**
	 * Stop and perform the necessary deallocation.
	 *
	 * @exception LifecycleException
	 *                if this component has not been started
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICBM203");
		lifecycle.fireLifecycleEvent("stoping", this);

		// After stop the map is empty but not null, so lookups return null until start loads it
		// again.
		synchronized (this) {
			messages.clear();
		}
		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * Add a lifecycle event listener to this component.
	 *
	 * @param listener
	 *            The listener to add
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * Get the lifecycle listeners associated with this lifecycle.
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * Remove a lifecycle event listener from this component.
	 *
	 * @param listener
	 *            The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * Has this component been started yet?
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * return business message object
	 *
	 * @param code
	 */
	public synchronized BizKeyVO getBizKey(String code) {
		BizKeyVO bizKey = (BizKeyVO) messages.get(code);
		return bizKey;
	}

	/**
	 * return business message object
	 *
	 * @param eaiSvcCd
	 * @param exrClsNm
	 */
	public synchronized BizKeyVO getBizKey(String eaiSvcCd, String exrClsNm) {
		// Plain concatenation means "AB"+"C" and "A"+"BC" share the key "ABC".
		BizKeyVO bizKey = (BizKeyVO) messages.get(eaiSvcCd + exrClsNm);
		return bizKey;
	}

	/**
	 * Set business msg data
	 *
	 * @param code
	 * @param msg
	 */
	public synchronized void setBizKey(String code, BizKeyVO msg) {
		messages.put(code, msg);
	}

	/**
	 * Set business msg data
	 *
	 * @param eaiSvcCd
	 * @param exrClsNm
	 * @param msg
	 */
	public synchronized void setBizKey(String eaiSvcCd, String exrClsNm, BizKeyVO msg) {
		messages.put(eaiSvcCd + exrClsNm, msg);
	}

	/**
	 * Update and save business msg data
	 *
	 * @param eaiSvcCd
	 * @param exrClsNm
	 * @param msg
	 */
	public synchronized void updateBizKey(String eaiSvcCd, String exrClsNm, BizKeyVO msg) {
		messages.put(eaiSvcCd + exrClsNm, msg);

	}

	/**
	 * Remove business message data
	 *
	 * @param code
	 */
	public synchronized void removeBizKey(String code) {
		messages.remove(code);
	}

	/**
	 * Returns all key names.
	 *
	 * @return String[] Array containing all key names.
	 */
	public synchronized String[] getAllKeyNames() {

		Iterator it = messages.keySet().iterator();
		// The array is sized from the map before iterating, so the map must not change during this
		// loop.
		String[] name = new String[messages.size()];
		int i = 0;
		while (it.hasNext()) {
			name[i] = (String) it.next();
			i++;
		}

		// Keys are returned in natural String order, not in map order.
		Arrays.sort(name);
		return name;
	}
}
