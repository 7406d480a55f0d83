/*
 * Keeps an in-memory map of C2R service entries read through C2RServiceDAO, keyed by institution
 * code followed by process sequence number. start() fills the map and fires lifecycle events to
 * listeners registered through the listener methods, and stop() empties it. reload() replaces the
 * whole map, while reload(code) merges in one institution's rows. Lookups go out through
 * ObjectUtil.deepCopy, whereas the set, update and remove methods change the shared map directly.
 * One instance is shared through getInstance().
 */
package com.vallano.eai.common.c2rservice;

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

/**
 * C2R 서비스 정보 Manager
 */
public class C2RServiceManager implements Lifecycle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	private static C2RServiceManager manager = null;
	
	private HashMap c2rsMsgs;	// C2R 서비스 정보
	
	/** 서비스 started 여부 */
	private boolean started;

	private C2RServiceManager(){
		c2rsMsgs = new HashMap();
	}

	/**
	 * Creates the instance lazily; the second null check inside the class lock keeps two threads
	 * that both passed the first check from each building one.
	 */
	public static C2RServiceManager getInstance() {
		if (manager ==null) {
			synchronized (C2RServiceManager.class) {
				if(manager == null)
					manager = new C2RServiceManager();
			}
		}
		return manager;
	}

	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICMM201");

		lifecycle.fireLifecycleEvent("starting", this);


		try {
			init();
		} catch (Exception e) {
			// A failed load leaves started false, although the starting event has already been
			// fired; RECEAICMM202 is passed as the fallback error code.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICMM202"));
		}
		started =true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	private void init() throws Exception{
		// Loaded into a local map first, so a failed init keeps the current map.
		HashMap loaded = null;
		DAOFactory factory = DAOFactory.newInstance();
		C2RServiceDAO dao = null;

		dao = (C2RServiceDAO)factory.create(C2RServiceDAO.class);
		loaded = dao.getAllC2RServices();
		// Replaces the map reference in one assignment rather than clearing and refilling the old
		// map.
		c2rsMsgs = loaded;
	}

	public synchronized void reload() throws Exception{
		if(logger.isWarn()) logger.warn("C2RExtractManager] reload all Started ...");

			init();
		if(logger.isWarn()) logger.warn("C2RExtractManager] reload all finished ...");
	}

	/**
	 * C2R 명령어정보 전체 중에서
	 * 이 매개변수로 넘어오는 코드에 해당되는 업무만 Reload 함.
	 * 
	 * @param c2rExtnlInstiCd
	 * @throws Exception
	 */
	public synchronized void reload(String c2rExtnlInstiCd) throws Exception{
		if(logger.isWarn()) logger.warn("C2RExtractManager] reload Started ...");

		C2RServiceDAO dao = null;

		DAOFactory factory = DAOFactory.newInstance();
	    dao = (C2RServiceDAO) factory.create(C2RServiceDAO.class);

	    // Entries returned for this institution overwrite same-keyed entries in the current map;
	    // keys the DAO does not return stay as they are, and a null result changes nothing.
	    HashMap map = dao.getC2RService(c2rExtnlInstiCd); 
	    if(map != null) {
		    Iterator it = null;
		    it = map.keySet().iterator();
		    int i = 0;
		    String key = "";
	    	while (it.hasNext()) {
				key = (String)it.next(); 
				c2rsMsgs.put(key, map.get(key));
				i++;
	    	}
	    }

		if(logger.isWarn()) logger.warn("C2RExtractManager] reload finished ...");
	}

	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICMM203");

		lifecycle.fireLifecycleEvent("stoping", this);

		// Empties the map but keeps the same object; a later start() swaps in a new map from
		// init().
		c2rsMsgs.clear();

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

	public C2RServiceVO getC2RServiceVO(String c2rExtnlInstiCd, int svcPssSeq){
		// Builds the same key format that the update and remove methods use, e.g. code "K01" with
		// sequence 3 gives "K013".
		String key = new StringBuilder()
		.append(c2rExtnlInstiCd)
		.append(svcPssSeq).toString();

		return getC2RServiceVO(key);
	}

	public C2RServiceVO getC2RServiceVO(String key){
		// A missing key returns null without copying; a found entry is passed through
		// ObjectUtil.deepCopy, and a copy failure becomes an unchecked RuntimeException.
		C2RServiceVO aMsg = (C2RServiceVO) c2rsMsgs.get(key);

		if(aMsg != null) {
			try {
				// Object Deep Copy 후 반환
				return (C2RServiceVO)ObjectUtil.deepCopy(aMsg);

			} catch(Exception e) {
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICMM204"));
			}
		}

		return aMsg;
	}

	public String[] getAllKeys() {
		Iterator it = c2rsMsgs.keySet().iterator();
		// Copies the keys into an array of the map's size and sorts it, so callers get
		// alphabetical order, which HashMap iteration does not give.
		String svcCd[] = new String[c2rsMsgs.size()];
		int i = 0;
		while (it.hasNext()) {
			svcCd[i] = (String)it.next();
			i++;
		}
		Arrays.sort(svcCd);
		return svcCd;
	}

	/**
	 * Stores under the caller's key as given, with no check that it follows the code-plus-sequence
	 * format.
	 */
	public void setC2RServiceVO(String code, C2RServiceVO msg){
		c2rsMsgs.put(code, msg);
	}

	public void updateC2RServiceVO(String c2rExtnlInstiCd, int svcPssSeq, C2RServiceVO msg){
		String key = new StringBuilder()
		.append(c2rExtnlInstiCd)
		.append(svcPssSeq).toString();

		c2rsMsgs.put(key, msg);
	}

	public void removeC2RServiceVO(String c2rExtnlInstiCd, int svcPssSeq, C2RServiceVO msg){
		String key = new StringBuilder()
		.append(c2rExtnlInstiCd)
		.append(svcPssSeq).toString();

		// Only the key matters here; the msg argument is not used.
		c2rsMsgs.remove(key);
	}

}
