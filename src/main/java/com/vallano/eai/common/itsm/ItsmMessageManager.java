package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class ItsmMessageManager implements Lifecycle {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static ItsmMessageManager instance = new ItsmMessageManager();
	private HashMap messages;
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	
	private ItsmMessageManager() {
		this.messages = new HashMap();
	}
	
	public static ItsmMessageManager getInstance() {
		return instance;
	}
	
	/**
	 * Start this component, loading all ITSM messages from the database.
	 * 
	 * @exception LifecycleException if this component is already started
	 * 			or the messages cannot be loaded.
	 */
	public void start() throws LifecycleException {
		// A second start without stop is rejected, so the cache is loaded only once per started
		// period.
		if (started)
			throw new LifecycleException("RECEAICIM201");

		lifecycle.fireLifecycleEvent("starting", this);
		try {
			// If loading fails, started stays false and "started" is never fired, so listeners see
			// only "starting".
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICIM202"));
		}
		started = true;
		
		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("started", this);
	}
	
	/**
	 * Replaces the cached messages with the ones stored in the database.
	 */
	private void init() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		ItsmMessageDAO dao = null;
		
		dao = (ItsmMessageDAO) factory.create(ItsmMessageDAO.class);
		// The whole map is swapped for a new one instead of being filled in place, so readers
		// holding the old reference keep a complete, older set.
		messages = dao.getAllMessages();
	}
	
	/**
	 * Only reload is synchronized; start, stop and the setters can still run alongside it.
	 */
	public synchronized void reload() throws Exception { 
		if(logger.isWarn()) logger.warn("ItsmMessageManager] reload all Started ...");
		init();
		if(logger.isWarn()) logger.warn("ItsmMessageManager] reload all finished ...");
	}
		
	/**
	 * Stop this component and clear the cached messages.
	 * 
	 * @exception LifecycleException if this component is not started
	 */
	public void stop() throws LifecycleException {

		// Validate and update our current component state
		if (!started)
			throw new LifecycleException("RECEAICIM203");

		lifecycle.fireLifecycleEvent("stoping", this);
		// Clear empties the current map in place, so callers holding the map from
		// getAllItsmMessages see it empty too.
		messages.clear();

		started = false;

		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * Add a lifecycle event listener to this component.
	 * @param listener The listener to add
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
	 * @param listener The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}
	
	/**
	 * @return Returns the started.
	 */
	public boolean isStarted() {
		return started;
	}
	
	public ItsmMessageVO getMessageVO(String eAISvcName) {
		
		if(eAISvcName == null){
			return null;
		}	
		return (ItsmMessageVO)messages.get(eAISvcName);
	}

	/**
	 * @param eAISvcName The service name to register the message under.
	 * @param vo The message to set.
	 */
	public void setMessage(String eAISvcName,ItsmMessageVO vo) {
		messages.put(eAISvcName,vo);
	}

	public void setMessage(ItsmMessageVO vo) {
		messages.put(vo.getEAISvcName(),vo);
	}
	
	public void removeMessage(String eAISvcName) {
		messages.remove(eAISvcName);
	}	

	public HashMap getAllItsmMessages() {
		// The live cache map is returned, not a copy; changes made through it alter what
		// getMessageVO returns.
		return messages;
	}
	
	/**
	 * Key order follows HashMap iteration and is not stable between loads.
	 */
	public String[] getAllCodes() {
		String[] codes = new String[messages.size()];
		Iterator it = messages.keySet().iterator();
		int i=0;
		while(it.hasNext()) {
			codes[i] = (String) it.next();
			i++;
		}
		return  codes;
	}

}
