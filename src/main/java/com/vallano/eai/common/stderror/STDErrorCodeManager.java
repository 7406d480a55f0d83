/*
 * Eagerly created singleton that holds two lookup tables loaded from the database: standard error
 * code to STDErrorCodeVO, and legacy error code to standard error code. start and reload both call
 * init, which fetches both maps through a DAO from DAOFactory and replaces the fields. The lookup
 * methods read the current maps directly. Until init has succeeded once, both maps are null and
 * lookups throw NullPointerException. start must therefore succeed, or reload must run, before any
 * lookup.
 */
package com.vallano.eai.common.stderror;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

public class STDErrorCodeManager implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * Built during class initialisation, so getInstance needs no locking.
	 */
	private static STDErrorCodeManager instance = new STDErrorCodeManager();
	private STDErrorCodeManager() {
		super();
	}
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private PropertyChangeSupport property = new PropertyChangeSupport(this);

	/**
	 * Replaced as a whole on each load, never edited in place; a reader holds either the old map
	 * or the new one.
	 */
	private HashMap<String, STDErrorCodeVO> stdErrorCodes;
	private HashMap<String, String> asisErrorCodes;

	/**
	 * Singleton 으로 구성한다. 
	 */
	public static STDErrorCodeManager getInstance() {
		return instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		property.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		property.removePropertyChangeListener(listener);
	}
	
	private PropertyChangeEvent createEvent(STDErrorCodeVO source, String propertyName, Object oldValue, Object newValue) {

		return new PropertyChangeEvent(source, propertyName, oldValue, newValue);
	}
	private boolean started;

	public boolean isStarted() {
		return started;
	}

	/**
	 * 설정을 Reload한다. 
	 */
	public synchronized void reload() throws LifecycleException {
		logger.info("reload STDErrorCodeManager ...");
		try {
			init();
		} catch (Exception e) {
			logger.error("reload STDErrorCodeManager error ", e);
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		}
		logger.info("reload STDErrorCodeManager finish...");

	}

	/**
	 * The standard map is assigned before the legacy query runs. If the second query fails, the
	 * new standard map stays in place next to the previous legacy map.
	 */
	private void init() throws LifecycleException, Exception{
		STDErrorCodeDAO dao = null;
		try {		
			DAOFactory factory = DAOFactory.newInstance();
			// The cast assumes the factory returns a STDErrorCodeDAO for this class key.
			dao = (STDErrorCodeDAO)factory.create(STDErrorCodeDAO.class);			
			stdErrorCodes = dao.getAllSTDErrorCode();
			asisErrorCodes = dao.getAllAsisErrorCode();
		} catch (DAOException e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		}
	}
	
	public void start() throws LifecycleException {
		if(started) {
			// The same code is used for a repeated start and for a load failure below.
			throw new LifecycleException("RECEAICPM201");
		}
	
		lifecycle.fireLifecycleEvent("starting", this);
		
		try {
			init();
			
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		} 
		
		// Set only after both maps load, so a failed start can be retried.
		started = true;
		System.out.println("STDErrorCodeManager] It is started.");
		lifecycle.fireLifecycleEvent("started", this);	
	}
	public void stop() throws LifecycleException {
		if(!started) {
			throw new LifecycleException("RECEAICPM203");
		}
		
		// Unlike start, stop passes null rather than this as the event data.
		lifecycle.fireLifecycleEvent("stoping", null);
		// The maps are not cleared, so lookups keep answering with the last loaded data after
		// stop.
		started = false;
		System.out.println("STDErrorCodeManager] It is stopped.");
		lifecycle.fireLifecycleEvent("stopped", null);	
		
	}
	public void addLifecycleListener(LifecycleListener listener){
		lifecycle.addLifecycleListener(listener);		
	}
	public  LifecycleListener[] findLifecycleListeners(){
		return lifecycle.findLifecycleListeners();		
	}
	public  void removeLifecycleListener(LifecycleListener listener){
		lifecycle.removeLifecycleListener(listener);		
	}


	/**
	 * Returns null for an unknown code.
	 */
	public STDErrorCodeVO getSTDErrorCode(String code){
		return stdErrorCodes.get(code);
	}

	/**
	 * Returns the standard ERR_CD for a legacy code, or null if it is unmapped.
	 */
	public String getAsis2TobeErrorCode(String code){
		return asisErrorCodes.get(code);
	}
	
}
