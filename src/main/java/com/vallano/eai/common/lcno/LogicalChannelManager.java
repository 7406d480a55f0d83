package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;

public class LogicalChannelManager implements Lifecycle {
	
	/**
	 * A single shared instance is created eagerly, and every caller, including
	 * LogicalChannelHandler, reads the same rule map.
	 */
	private static LogicalChannelManager instance = new LogicalChannelManager();
	
	/**
	 * lcno rules keyed by organization code name
	 */
	private HashMap lcnoRules;

	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	/**
	 * Constructor for the LogicalChannelManager object
	 */
	private LogicalChannelManager() {
		lcnoRules = new HashMap();
	}

	/**
	 * Gets the instance attribute of the LogicalChannelManager class
	 *
	 * @return The instance value
	 */
	public static LogicalChannelManager getInstance() {
		return instance;
	}

	/**
	 * Gets the started attribute of the LogicalChannelManager class
	 *
	 * @return The started value
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * Loads all lcno rules and starts this component.
	 *
	 * @exception LifecycleException
	 */
	public void start() throws LifecycleException {
		// A second start without stop is rejected, so rules are loaded only once per started
		// period.
		if (started)
			throw new LifecycleException("LogicalChannelManager is already started.");

		lifecycle.fireLifecycleEvent("starting", this);
		
		LogicalChannelDAO dao = null;
		
		try {
			DAOFactory factory = DAOFactory.newInstance();
			dao = (LogicalChannelDAO) factory.create(LogicalChannelDAO.class);
			// The map is replaced as a whole; rules put in before start are lost.
			lcnoRules = dao.getAllMessages();
		} catch (DAOException e) {
			throw new LifecycleException("It is failed to start the LogicalChannelManager. - " + e.getMessage());
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * Clears all lcno rules and stops this component.
	 *
	 * @exception LifecycleException
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("LogicalChannelManager is already stopped.");

		lifecycle.fireLifecycleEvent("stoping", this);

		// Clearing leaves getLcMapInfo returning null, so the handler answers "0000" for every
		// organization until the next start.
		lcnoRules.clear();

		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * Adds a feature to the LifecycleListener attribute of the
	 * LogicalChannelManager object
	 *
	 * @param listener
	 *            The feature to be added to the LifecycleListener attribute
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * Gets the lifecycleListeners attribute of the LogicalChannelManager object
	 *
	 * @return The lifecycleListeners value
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * Removes a lifecycle event listener from this component.
	 *
	 * @param listener
	 *            The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * 
	 * @param orgCdNm
	 * @return the registered lcno rule, or null
	 */
	public LogicalChannelVO getLcMapInfo(String orgCdNm) {
		// A null organization name returns null before the map lookup.
		if(orgCdNm == null){
			return null;
		}
		
		LogicalChannelVO lcInfo = (LogicalChannelVO)lcnoRules.get(orgCdNm);
		return lcInfo;
	}

	/**
	 * 
	 * @param lcVo
	 */
	public void setLcMapInfo(LogicalChannelVO lcVo) {
		// Only the in-memory map changes; nothing is written to the database.
		lcnoRules.put(lcVo.getOrgCdNm(), lcVo);
	}

	/**
	 * 
	 * @param orgCdNm
	 */
	public void removeLcMapInfo(String orgCdNm) {
	    lcnoRules.remove(orgCdNm);
	}

}
