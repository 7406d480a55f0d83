/*
 * Keeps one process-wide manager that starts the soft link through RuntimeUtil and tracks a
 * started flag. Start fires starting then started, and stop fires stoping then stopped, to
 * listeners kept by LifecycleSupport. Start must come before stop: starting twice, or stopping
 * while not started, throws a LifecycleException with its own code.
 */
package com.vallano.eai.adapter.sna;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

public class SNAAdapterManager implements Lifecycle {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static SNAAdapterManager instance = new SNAAdapterManager();
    private LifecycleSupport              lifecycle = new LifecycleSupport(this);
    private boolean started;
    Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
    
    /**
     * Text searched for in the WCAException's toString to recognise that SoftMan is already
     * running.
     */
    String SOFTMAN_RUNNING_MSG = "SoftMan is Already Running";

    
	private SNAAdapterManager() {
	}

    public static SNAAdapterManager getInstance() {
    	return instance;
    }
    
    public void start() throws LifecycleException {
		// A second start without a stop is rejected with RECEAIASA001, before any event fires.
		if(started){
			throw new LifecycleException("RECEAIASA001");
		}
		lifecycle.fireLifecycleEvent("starting", this);
		
        try {
            RuntimeUtil.getInstance().startSoftlink();
		} catch (WCAException e) {
    		// An exception whose text lacks the running message aborts start with a derived code,
    		// leaving started false and firing no started event.
    		String errMsg = e.toString();
			// an already running SoftMan is not treated as a failure
			if(errMsg.indexOf(SOFTMAN_RUNNING_MSG) == -1) {
	    		throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIASA002"));
			} else {
				if (adapter_logger.isInfo()) adapter_logger.info(errMsg);
			}
		}

		getInstance();
		// Reached only when the soft link started or was already running.
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	public void stop() throws LifecycleException {
		// Stopping a manager that is not started is rejected with RECEAIASA003.
		if(!started){
			throw new LifecycleException("RECEAIASA003");
		}
		lifecycle.fireLifecycleEvent("stoping", this);
		
		// Stop only clears the flag and fires events; it makes no call to RuntimeUtil.
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}	
    
	/**
	 * The listener methods delegate to the shared LifecycleSupport, which delivers the events
	 * fired by start and stop.
	 */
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
		return this.started;
	}
}
