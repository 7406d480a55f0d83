/*
 * Holds business-day records in memory, keyed by EAI service name and loaded through
 * BusinessDayDAO.getAllMessages. A single eagerly created instance is shared through
 * getInstance(). start() loads the map and fires starting and started events to registered
 * listeners, stop() clears it, and reload() swaps in a fresh map. The same object also carries the
 * change status and business day that callers set, which loading and stopping leave untouched.
 */
package com.vallano.eai.common.businessday;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class BusinessDayManager implements Lifecycle{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Built when the class is loaded, so getInstance() needs no locking.
	 */
	private static BusinessDayManager instance = new BusinessDayManager();

	private HashMap messages;

	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	private boolean started;

	/** Stage of the business-day change the agent's commands report: S standby, P prepare, C commit, F finish. */
	private String changeStatus;

	/** The business day (yyyyMMdd) set by the agent's ChangeDateCommand. */
	private String businessDay;

	private BusinessDayManager() {
		messages = new HashMap();
	}

	public static BusinessDayManager getInstance() {
		return instance;
	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
	 */
	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICIM201");

		lifecycle.fireLifecycleEvent("starting", this);

		// Drops the previous map before loading; if init() throws, the field stays null and
		// started stays false.
		messages = null;

		try {
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICIM202"));
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);

	}

	private void init() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		BusinessDayDAO dao = null;

	    dao = (BusinessDayDAO)factory.create(BusinessDayDAO.class);
		// Assigns the DAO's new map in one step, so reload() replaces every entry rather than
		// merging.
		messages = dao.getAllMessages();
	}

	public synchronized void reload() throws Exception {
		if(logger.isWarn()) logger.warn("BusinessDayManager] reload all Started ...");

			init();
		if(logger.isWarn()) logger.warn("BusinessDayManager] reload all finished ...");
	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICIM203");

		lifecycle.fireLifecycleEvent("stoping", this);

		// Clears the map in place; changeStatus and businessDay keep their values across stop and
		// start.
		messages.clear();

		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);



	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);

	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/* (Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}

	public String getChangeStatus() {
		return changeStatus;
	}

	public void setChangeStatus(String changeStatus) {
		this.changeStatus = changeStatus;
	}

	public String getBusinessDay() {
		return businessDay;
	}

	public void setBusinessDay(String businessDay) {
		this.businessDay = businessDay;
	}

	public BusinessDayVO getMessageVO(String EAISvcName) {
		// A null name returns null at once instead of looking up the null key, which HashMap
		// allows.
		if(EAISvcName == null)
			return null;

		return (BusinessDayVO)messages.get(EAISvcName);
	}

	public void setMessage(String EAISvcName, BusinessDayVO vo) {

		messages.put(EAISvcName, vo);
	}
	public void setMessage(BusinessDayVO vo) {

		// Keys by the name stored in vo itself; a vo whose name is null goes under the null key.
		messages.put(vo.getEAISvcName(), vo);
	}
	public void removeMessage(String EAISvcName) {

		messages.remove(EAISvcName);
	}
	
	public HashMap getAllBusinessDays() {
		// Returns the live map, not a copy, so changes made by the caller alter what getMessageVO
		// returns.
		return messages;
	}
	
	/**
	 * 모든 코드 가져오기
	 * @return String[] code list
	 */

	public String[] getAllCodes() {
		// These codes stay in HashMap iteration order; unlike the C2R key list, they are not
		// sorted.
		String[] codes = new String[messages.size()];
		Iterator it = messages.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			codes[i] = (String)it.next();
			i++;
		}
		return codes;
	}
}
