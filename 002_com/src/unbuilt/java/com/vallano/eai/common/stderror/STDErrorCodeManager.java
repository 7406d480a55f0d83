/*
 * Holds, as one process-wide instance, two maps loaded through a DAO: standard error code records
 * by code, and a String-to-String map of asis codes read by getAsis2TobeErrorCode. start loads the
 * maps, fires starting and started lifecycle events around the load and sets the started flag;
 * stop fires stopping events and clears the flag but leaves the maps in place. reload rebuilds
 * both maps at any time without checking the flag. The lookup methods read the maps directly, so a
 * load must have succeeded before they are called.
 */
package com.vallano.eai.common.stderror;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

public class STDErrorCodeManager implements Lifecycle{
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking; the two maps stay
	 * null until init first runs.
	 */
	private static STDErrorCodeManager instance = new STDErrorCodeManager();
	private HashMap<String, STDErrorCodeVO> stdErrorCodes;
	private HashMap<String, String> asisErrorCodes;
	
	private STDErrorCodeManager() {
	}
	
    private LifecycleSupport lifecycle    = new LifecycleSupport(this);
    
    private PropertyChangeSupport property = new PropertyChangeSupport(this);

    public static STDErrorCodeManager getInstance() {
    	return instance;
    }

    
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		this.property.addPropertyChangeListener(pcl);
	}	
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		this.property.removePropertyChangeListener(pcl);
	}
	
    private PropertyChangeEvent createEvent(STDErrorCodeVO source, String propName, Object oldValue, Object newValue) {
        return new PropertyChangeEvent(source, propName, oldValue, newValue);
    }

    private boolean started;

    
	public boolean isStarted() {
		return started;
	}

	/**
	 * Synchronized so two reloads cannot run at once, though start and the lookups do not take
	 * this lock. Every exception from init is printed and swallowed, so callers learn nothing of a
	 * failed reload and the maps keep whatever init managed to assign.
	 */
	public synchronized void reload() throws LifecycleException{
		System.out.println("reload STDErrorCodeManager ...");
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("reload STDErrorCodeManager finish...");
	}
	
	/**
	 * Each call creates a new DAO through DAOFactory. The maps are replaced one after the other,
	 * so if the second query throws, stdErrorCodes already holds fresh data while asisErrorCodes
	 * keeps its previous contents. A DAOException becomes a LifecycleException built by
	 * ExceptionUtil.getErrorCode with RECEAICPM201; any other exception propagates unchanged.
	 */
	private void init() throws LifecycleException, Exception {
		STDErrorCodeDAO dao = null;

		try {
			DAOFactory eaiDaoFactory = DAOFactory.newInstance();
			dao = (STDErrorCodeDAO)eaiDaoFactory.create(STDErrorCodeDAO.class);
			
			stdErrorCodes = dao.getAllSTDErrorCode();
			
			asisErrorCodes = dao.getAllAsisErrorCode();

		} catch (DAOException e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		} 
	}
	
	/**
	 * A second start throws RECEAICPM201 without loading anything. The started flag is set only
	 * after init succeeds, so a failed start leaves the manager able to start again; the starting
	 * event has already fired by then.
	 */
	public void start() throws LifecycleException{
		if (started)
            throw new LifecycleException("RECEAICPM201");
        lifecycle.fireLifecycleEvent("starting", this);
        try {
        	init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		} 
		
		started = true;
		System.out.println("STDErrorCodeManager] It is started.");
        lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * Without a prior start this throws RECEAICPM203. The events get null where start passes this,
	 * and the loaded maps are kept, so lookups still answer after stop.
	 */
	public void stop() throws LifecycleException{
		if (!started)
            throw new LifecycleException("RECEAICPM203");
		
        lifecycle.fireLifecycleEvent("stoping", null);
		started = false;
		
        System.out.println("STDErrorCodeManager] It is stopped.");
        lifecycle.fireLifecycleEvent("stopped", null);
		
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

	/**
	 * Returns null for an unknown code; before any successful load the map itself is null and this
	 * throws NullPointerException.
	 */
	public STDErrorCodeVO getSTDErrorCode(String code){
		return stdErrorCodes.get(code);
	}
	
	
	public String getAsis2TobeErrorCode(String code){
		return asisErrorCodes.get(code);
	}
	
}
