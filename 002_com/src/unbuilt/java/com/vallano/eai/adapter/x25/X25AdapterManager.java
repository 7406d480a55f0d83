package com.vallano.eai.adapter.x25;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

public class X25AdapterManager implements Lifecycle {

	private static X25AdapterManager instance = null;
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	/**
	   * The current Started flag for this Manager.
	   */
	private boolean started;

	/**
	 * Lazily creates the one shared manager. The second null check inside the lock stops two
	 * threads that both saw null from each building an instance.
	 */
	public static X25AdapterManager getInstance() {
		if (instance == null) {
			synchronized (X25AdapterManager.class) {
				if (instance == null) {
					instance = new X25AdapterManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A second start while started is refused. The started flag is set only after startAll
	 * returns, so a failed start leaves the manager stopped and start may be called again.
	 */
	public void start() throws LifecycleException {	
	    if (started)
	      throw new LifecycleException("RECEAIAXA001");
		
	    // damon execution start
	    lifecycle.fireLifecycleEvent("starting", this);
		
	    try {
	    	// execute X25Control startAll method
			new X25Control().startAll();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure from startAll is rethrown with only its message, and the "started" event
			// is never fired for it.
			throw new LifecycleException(e.getMessage());
		}
	    
	    // damon execution completed flag set
	    started = true;
	    
	    // send damon execution completed event
	    lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * Only allowed after a successful start. If stopAll throws, started stays true and no
	 * "stopped" event fires.
	 */
	public void stop() throws LifecycleException {
	    if (!started)
	      throw new LifecycleException("RECEAIAXA002");
		
	    lifecycle.fireLifecycleEvent("stoping", this);
	    
	    try {
	    	// execute X25Control stopAll method
			new X25Control().stopAll();
		} catch (Exception e) {
			e.printStackTrace();
			throw new LifecycleException(e.getMessage());
		}
	    
	    // damon execution nonconnect flag set
	    started = false;
	    
	    // send damon execution nonconnect event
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
	
	/**
	 * @return Returns the started.
	 */
	public boolean isStarted() {
		return started;
	}

}
