/*
 * Keeps one process-wide cache of STDMessage templates, keyed by business service key and loaded
 * from the database through STDMessageDAO. getInstance creates the single instance lazily. start()
 * loads the whole map through init() and fires starting and started events to listeners registered
 * through LifecycleSupport. reload() swaps in a freshly loaded map, and reload(String) refreshes
 * one entry. Readers get deep copies from getSTDMessage, while the add, update and remove methods
 * change the cached map directly.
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

public class STDMessageManager implements Lifecycle {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static STDMessageManager manager;

	/**
	 * Map from service key to STDMessage. It starts empty and is replaced as a whole by init(), so
	 * lookups made before start() return null.
	 */
	private HashMap headers;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	private STDMessageManager() {
		headers = new HashMap();
	}

	/**
	 * Double-checked creation: the outer null check skips locking once the instance exists, and
	 * the inner check stops two threads that both saw null from each building a manager.
	 */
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
	 * A second start throws RECEAICKE201. If loading fails, the cause's error code (default
	 * RECEAICKE202) is thrown, started stays false and no started event fires.
	 */
	public void start() throws LifecycleException {
		if (started) {
			throw new LifecycleException("RECEAICKE201");
		}

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			init();

		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICKE202"));
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * Builds a DAO from a new factory and replaces the whole map with the DAO's result, so entries
	 * added in memory with addSTDMessage are dropped on start or reload.
	 */
	private void init() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		STDMessageDAO dao = null;

		dao = (STDMessageDAO) factory.create(STDMessageDAO.class);

		headers = dao.getAllSTDMessages();
	}

	public synchronized void reload() throws Exception{
		
		if (logger.isWarn()) {
			logger.warn("STDMessageManager] reload all Started ...");
		}
		
		init();
		
		if (logger.isWarn()) {
			logger.warn("STDMessageManager] reload all finished ...");
		}
	}

	/**
	 * Refreshes a single key from the database. A missing row throws and leaves any cached entry
	 * for that key as it was.
	 */
	public synchronized void reload(String keyName) throws Exception {
		
		DAOFactory factory = DAOFactory.newInstance();
		STDMessageDAO dao = null;

		dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
		
		STDMessage msg = dao.getSTDMessage(keyName);
		
		if (msg != null) {
		
			headers.put(keyName, msg);
			
		} else {

			throw new Exception("STDMessage not found in Database : key["+keyName+"]");
		}
	
	}

	/**
	 * Only clears the flag and fires events; the cached map is kept, so lookups still answer after
	 * stop().
	 */
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICKE203");
		}

		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("stoping", this);

		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * Return <code>true<code> if this component has been started.
	 */
	public boolean isStarted() {
		return (started);
	}


	/**
	 * Add a lifecycle event listener to this component.
	 *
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
	 *
	 * @param listener The listener to remove
	 */
	public void removeLifecycleListener(LifecycleListener listener) {

		lifecycle.removeLifecycleListener(listener);
	}


	/**
	 * Returns a deep copy, so callers can edit the message without changing the cached template.
	 * An unknown key gives null, and a failed copy becomes an unchecked exception carrying the
	 * cause's code or RECEAIEMM204.
	 */
	public STDMessage getSTDMessage(String bwkSvcKey) {
		STDMessage stdmessage = (STDMessage) headers.get(bwkSvcKey);


		try {
            if(stdmessage!=null)
                stdmessage = (STDMessage)ObjectUtil.deepCopy(stdmessage);
            return stdmessage;
        } catch (Exception e) {
            throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAIEMM204"));
        }
    }

    /**
     * Copies the keys into an array and sorts it, so the result is in ascending string order
     * whatever the map's iteration order.
     */
    public String[] getAllSTDMessageKeys() {
        String ks[] = new String[headers.size()];
        Iterator it = headers.keySet().iterator();
        int i =0;
        while (it.hasNext()) {
            ks[i]= (String) it.next();
            i++;
        }
        Arrays.sort(ks);
        return ks;
    }

    public ArrayList getAllSTDMessages() {
        ArrayList al = new ArrayList();
        Iterator it = headers.values().iterator();
        while (it.hasNext()) {
            al.add(it.next());
        }
        return al;
    }

    /**
     * Keys the entry by the message's own getBwkSvcKey(), replacing any entry already under that
     * key.
     */
    public void addSTDMessage(STDMessage msg) {
        headers.put(msg.getBwkSvcKey(), msg);
    }

    public void removeSTDMessage(String bwkSvcKey) {
        headers.remove(bwkSvcKey);
    }

    public void updateSTDMessage(String bwkSvcKey, STDMessage msg) {
        headers.put(bwkSvcKey, msg);
    }


}
