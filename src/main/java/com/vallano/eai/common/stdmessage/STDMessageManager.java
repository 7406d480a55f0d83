/*
 * Keeps one shared cache that maps business service keys to STDMessage objects loaded through
 * STDMessageDAO. start() fills the cache and fires "starting" then "started" to the registered
 * listeners. stop() fires "stoping" and "stopped" and only clears the started flag, so the cached
 * map stays as it is. reload() swaps in a freshly loaded map, reload(String) refreshes one entry,
 * and the add, update and remove methods edit the map in place. Single lookups hand out deep
 * copies, while the bulk list returns the cached objects themselves.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches the STDMessages loaded from the DB.
 */
public class STDMessageManager implements Lifecycle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static STDMessageManager manager = null; 
	/**
	 * init replaces this map with whatever map the DAO returns, so the empty map from the
	 * constructor is seen only before the first successful load.
	 */
	private HashMap headers;
	private boolean started;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	private STDMessageManager(){
		headers = new HashMap();		
	}
	
	public static STDMessageManager getInstance() {
		if (manager == null) {
			synchronized (STDMessageManager.class) {
				if (manager == null) {
					manager = new STDMessageManager();
				}
			}
		}
		return manager;
	}
	
	/**
	 * Start STDMessage Manager.
	 */
	public void start() throws LifecycleException {
		// A second start without a stop in between is rejected, so the DB load runs once per
		// start.
		if (started)
			throw new LifecycleException("RECEAICKE201");
				
		lifecycle.fireLifecycleEvent("starting", this);
		
		// Any load failure becomes a LifecycleException carrying the code from ExceptionUtil, with
		// "RECEAICKE202" as the default. started stays false, so listeners will have seen
		// "starting" with no matching "started".
		try {
			init();
		} catch(Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICKE202"));
		}
		
		started = true;
		
		lifecycle.fireLifecycleEvent("started", this);
	}
	
	private void init() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessageDAO dao = null;
        
    	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
    	
    	// The field is assigned only after the DAO returns, so a failed load leaves the previous
    	// map in place.
    	headers = dao.getAllSTDMessages();
	}
	
	/**
	 * Reload all STDMessages from the DB.
	 * @throws Exception
	 */
	public synchronized void reload() throws Exception {
		if (logger.isWarn()) {
			logger.warn( "STDMessageManager] reload all Started ...");
		}
		
		init();
		
		if (logger.isWarn()) {
			logger.warn( "STDMessageManager] reload all finished ...");
		}
		
	}

	/**
	 * Reload a specified STDMessage from the DB.
	 * @throws Exception
	 */
	public synchronized void reload(String keyName) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessageDAO dao = null;
        
    	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
    	
    	// When no row exists, the method throws after the lookup and leaves any entry already
    	// cached under the key untouched.
    	STDMessage msg = dao.getSTDMessage(keyName);
    	
		if (msg != null) {
			headers.put(keyName, msg);
			
			return; // success
		}
		throw new Exception("STDMessage not found in Database : key[" + keyName + "]");
	}
	
	/**
	 * Stop STDMessage Manager.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICKE203");
		
		lifecycle.fireLifecycleEvent("stoping", this);
		
		started = false;
		
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	public boolean isStarted() {
		return started;
	}

	/**
	 * Add a lifecycle event listener to this component.
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}
	
	/**
	 * Get the list that lifecycleListeners.
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}
	
	/**
	 * Remove a lifecycle event listener from this component. 
	 * @param listener The listener to remove.
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * Return a copy of the STDMessage registered under the key.
     * @param bwkSvcKey
	 * @return a copy of the STDMessage, or null if none is registered
	 */
	public STDMessage getSTDMessage(String bwkSvcKey) {
		
		// The deep copy below keeps caller edits from reaching the cached instance. A copy failure
		// becomes a RuntimeException with "RECEAIEMM204" as the default code.
		STDMessage stdmessage = (STDMessage) headers.get(bwkSvcKey);		
		try {
			if (stdmessage != null)
				stdmessage = (STDMessage) ObjectUtil.deepCopy(stdmessage);
			
			return stdmessage;
		} catch(Exception e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAIEMM204"));
		}
	}

	public synchronized String[] getAllSTDMessageKeys() {
		// Keys are copied into an array sized from the map and sorted in String order, so
		// {"B","A"} gives ["A","B"]. An empty cache gives an empty array.
		String ks[] = new String[headers.size()];
		
		Iterator it = headers.keySet().iterator();
		int i = 0;
		while(it.hasNext()) {
			ks[i]	= (String) it.next();
			i++;
		}
		
		Arrays.sort(ks);
		
		return ks;
	}

	public synchronized ArrayList getAllSTDMessages() {
		ArrayList al = new ArrayList();

		// Unlike getSTDMessage, this list holds the cached objects themselves, so changes made to
		// them alter the cache.
		Iterator it = headers.values().iterator();
		while(it.hasNext()) {
			al.add(it.next());
		}
		
		return al;
	}

	public synchronized void addSTDMessage(STDMessage msg) {
		// The entry is keyed by the message's own getBwkSvcKey and replaces any message already
		// under that key.
		headers.put(msg.getBwkSvcKey(), msg);
	}
	
	public synchronized void removeSTDMessage(String bwkSvcKey) {
		headers.remove(bwkSvcKey);
	}
	
	public synchronized void updateSTDMessage(String bwkSvcKey, STDMessage msg) {
		// The key is used as given and need not match msg.getBwkSvcKey.
		headers.put(bwkSvcKey, msg);
	}

}
