/*
 * Holds one process-wide, in-memory map of logical-channel rules keyed by org code. start fills
 * the map from LogicalChannelDAO, and stop clears it. Both are guarded by the started flag and
 * send events to registered listeners through LifecycleSupport. Lookups and the set and remove
 * methods work on the map only and never call the DAO, so their changes last only until the next
 * stop and start. Calls must alternate: a second start or a second stop throws LifecycleException.
 */
package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;

public class LogicalChannelManager implements Lifecycle{

	/**
	 * The instance is created when the class loads, so getInstance never returns null.
	 */
	private static LogicalChannelManager instance = new LogicalChannelManager();
    private HashMap lcnoRules;    
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    private boolean started = false;
	
	private LogicalChannelManager() {
		lcnoRules = new HashMap();
	}

	public static LogicalChannelManager getInstance() {
		return instance;
	}

	public void start() throws LifecycleException {
		if (started) {
			throw new LifecycleException("LogicalChannelManager is already started.");
		}

		lifecycle.fireLifecycleEvent("starting", this);
		
		LogicalChannelDAO dao = null;
		try {
			dao = (LogicalChannelDAO)DAOFactory.newInstance().create(LogicalChannelDAO.class);	                	                      
			// Replaces the map built by the constructor with the one the DAO returns.
			lcnoRules = dao.getAllMessages();			
		} catch (DAOException e) {
			// On failure the "starting" event has already fired, but started stays false and no
			// "started" event follows, so start can be called again.
			throw new LifecycleException("It is failed to start the LogicalChannelManager. - " + e.getMessage());
		}

		started = true;
		lifecycle.fireLifecycleEvent("started", this);			
	}
	 
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("LogicalChannelManager is already stopped.");
		}

		lifecycle.fireLifecycleEvent("stoping", this);
				
		// After this, getLcMapInfo returns null for every code until start reloads the map.
		this.lcnoRules.clear();
		
		this.started = false;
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
	 * @param orgCdNm - orgCdNm(기관명)
	 * @return LogicalChannelVO
	 */
	public LogicalChannelVO getLcMapInfo(String orgCdNm) {				
		// A null code returns null without looking up the map.
		if (orgCdNm == null) {
			return null;
		}
		
		LogicalChannelVO lcInfo = (LogicalChannelVO)this.lcnoRules.get(orgCdNm);
		return lcInfo;
	}
	
	public void setLcMapInfo(LogicalChannelVO lcVo) {
		 // Puts the VO under its own org code, replacing any entry already stored for that code.
		 this.lcnoRules.put(lcVo.getOrgCdNm(), lcVo);
	}
	
	public void removeLcMapInfo(String orgCdNm) {
		 this.lcnoRules.remove(orgCdNm);
	}
}
