/*
 * Holds one process-wide cache of restriction VOs, filled from RestrictInfoDAO when start runs and
 * refilled by reload. start and stop guard each other through the started flag, and each fires
 * events to registered listeners before and after its work. Lookups build a throwaway
 * RestrictInfoVO only to derive the service, institution or channel key from a code, then read the
 * shared map. Callers may also put, remove or clear entries directly.
 */
package com.vallano.eai.common.restrict;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class RestrictInfoManager implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static RestrictInfoManager instance = new RestrictInfoManager();


	/**
	 * Replaced wholesale by init, so entries added through the setters are gone after the next
	 * start or reload.
	 */
	private HashMap messages;

	// Lifecycle Event Support /////////////////////////////////////////
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started = false;

	private RestrictInfoManager() {
		this.messages = new HashMap();
	}

	public static RestrictInfoManager getInstance(){
		return instance;
	}

	// Lifecycle Method ////////////////////////////////////////////////

	public void start() throws LifecycleException {
		// A second start without a stop in between fails with a fixed code instead of reloading.
		if (started) {

			throw new LifecycleException ("RECEAICIM201");			
		}

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			init();
		} catch (Exception e) {
			throw new LifecycleException (ExceptionUtil.getErrorCode(e, "RECEAICIM202"));		
		}
		// Set only after init succeeds, so a failed load leaves the manager stopped and start can
		// be called again.
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}


	private void init () throws Exception {

		//factory
		DAOFactory factory = DAOFactory.newInstance();

		RestrictInfoDAO dao = null;
		//*DAO Querying
		dao = (RestrictInfoDAO)factory.create(RestrictInfoDAO.class);				
		// The DAO returns a new map and the field is pointed at it, rather than the rows being
		// merged into the old map.
		messages = dao.getAllMessages();
	}

	/**
	* RestrictInfoManager object reload  
	* @throws Exception
	*/
	public synchronized void reload() throws Exception {
		if (logger.isWarn()) logger.warn("RestrictInfoManager] reload all Started ...");

		init();

		if (logger.isWarn()) logger.warn("RestrictInfoManager] reload all finished ...");
	}


	public void stop() throws LifecycleException {
		if (!started){
			throw new LifecycleException ("RECEAICIM203");
		}

		lifecycle.fireLifecycleEvent("stoping", this);

		// Finalize our remaining resources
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
	 * @param keyCode
	 * @return RestrictInfoVO
	 */
	public RestrictInfoVO getRestrictInfoVOForService(String keyCode) {

		if (keyCode == null) return null;
		RestrictInfoVO key = new RestrictInfoVO();
		// An empty VO is built only for its key method. A code with no cached entry yields null,
		// as does a null code.
		RestrictInfoVO vo = (RestrictInfoVO) messages.get(key.getEAICtrlServiceKey(keyCode));

		return vo;
	}
	
	public RestrictInfoVO getRestrictInfoVOForInst(String keyCode) {

		if (keyCode == null) return null;
		RestrictInfoVO key = new RestrictInfoVO();
		RestrictInfoVO vo = (RestrictInfoVO) messages.get(key.getEAICtrlInstKey(keyCode));

		return vo;
	}
	
	public RestrictInfoVO getRestrictInfoVOForChnl(String keyCode) {

		if (keyCode == null) return null;
		RestrictInfoVO key = new RestrictInfoVO();
		RestrictInfoVO vo = (RestrictInfoVO) messages.get(key.getEAICtrlChnlKey(keyCode));

		return vo;
	}

	public void setRestrictInfoVO(String keyCode, RestrictInfoVO vo) {

		messages.put(keyCode,vo);
	}


	/**
	 * This entry is keyed by getEAICtrlKey, as at load time, so the typed getters find it.
	 */
	public void setRestrictInfoVO(RestrictInfoVO vo) {

		messages.put(vo.getEAICtrlKey(),vo);
	}


	public void removeRestrictInfoVO(String keyCode) {

		messages.remove(keyCode);
	}

	public void clearRestrictInfoVO() {

		messages.clear();
	}

	public HashMap getAllRestrictInfos() {

		// Hands out the live map rather than a copy, so a caller's changes reach every later
		// lookup.
		return messages;
	}

	public String[] getAllCodes() {
		// Keys come back in HashMap iteration order, not sorted.
		String[] codes = new String[messages.size()];
		int i = 0;
		Iterator it = messages.keySet().iterator();
		while(it.hasNext()) {
			codes[i] = (String)it.next();
			i++;
		}
		return codes;
	}

}
