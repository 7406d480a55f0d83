/*
 * Lifecycle component that starts and stops this node's X25 processes through X25Control and
 * notifies registered listeners. The started flag makes start and stop alternate. Each fires a
 * before-event, does the work, then flips the flag and fires an after-event. On failure the error
 * is logged and rethrown as a LifecycleException, and the flag and after-event are left untouched.
 */
package com.vallano.eai.adapter.x25;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

public class X25AdapterManager implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static X25AdapterManager instance;

	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	/**
	 * Constructor
	 */
	public X25AdapterManager() {
		super();
	}

	/**
	 * Returns instance of this class
	 * @return instance of X25AdapterManager
	 */
	public static X25AdapterManager getInstance() {
		// The lock is taken only while no instance exists, and the second check keeps two racing
		// threads from both creating one.
		if (instance == null) {
			synchronized (X25AdapterManager.class) {
				if (instance == null) {
					instance = new X25AdapterManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void start() throws LifecycleException {

		// A second start without a stop in between is rejected with an error code.
		if(started)
			throw new LifecycleException("RECEAIAXA001");
			
		lifecycle.fireLifecycleEvent("starting", this);
		// 중지된 X25 프로세스 기동
		try {
			new X25Control().startAll();
		} catch (Exception e) {
			if(logger.isError()){
				logger.error(e.getMessage(), e);
			}
			throw new LifecycleException(e.getMessage());
		}					
		
		// Started setting
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * 기동된 X25 프로세스를 종료한다.
	 * @exception LifecycleException
	 */
	@Override
	public void stop() throws LifecycleException {
	
		// Stopping a manager that is not started is rejected with an error code.
		if(!started)
			throw new LifecycleException("RECEAIAXA002");
	
		lifecycle.fireLifecycleEvent("stoping", this);
		// 기동된 X25 프로세스 종료
		try {
			new X25Control().stopAll();
		} catch (Exception e) {
			if(logger.isError()){
				logger.error(e.getMessage(), e);
			}
			throw new LifecycleException(e.getMessage());
		}					
		
		// Started setting
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
		
	}

	@Override
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	@Override
	public boolean isStarted() {
		return started;
	}
}
