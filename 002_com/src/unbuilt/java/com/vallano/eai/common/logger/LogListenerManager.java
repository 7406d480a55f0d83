/*
 * Keeps a list of started LogListener objects under the Lifecycle contract. start makes a fresh
 * list and resets the name counter. addLogListener builds a numbered listener, starts it and
 * records it. stop stops each recorded listener and empties the list. The lock object guards both
 * the counter and the list, so naming and list changes from several threads do not interleave.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;

/**
 * Creates and numbers LogListener instances; it keeps the listeners it starts, and stop stops them.
 */
public class LogListenerManager implements Lifecycle{
 
	
	/** 로거 */
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/** LogListener의 전체 수 */
	private int count;
	
	/** Listener List */
	private ArrayList listeners;
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	
	private Object lock = new Object();
	
	
	/**
	 * Manager를 시작한다.
	 * @throws LifecycleException
	 */
	public void start() throws LifecycleException {
		if (started)
			throw new LifecycleException("RECEAICLG111");
		
		lifecycle.fireLifecycleEvent("starting", null);
		
		// A fresh list and counter on each start means a restarted manager numbers its listeners
		// from 1 again.
		listeners = new ArrayList();
		count = 0;
		
		started = true;
		lifecycle.fireLifecycleEvent("started", null);
	}

	/**
	 * Manager를 종료한다.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICLG112");
		
		lifecycle.fireLifecycleEvent("stoping", null);
		Exception failure = null;
		// Holding the lock through all the stops keeps addLogListener from changing the list
		// during the loop.
		synchronized(lock) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					((LogListener) listeners.get(i)).stop();
				} catch (Exception e) {
					// Only the first failure is kept, and the remaining listeners are still
					// stopped.
					if (failure == null)
						failure = e;
				}
			}
			listeners.clear();
		}
		// The manager is marked stopped and stopped is fired before any failure is rethrown.
		started = false;
		lifecycle.fireLifecycleEvent("stopped", null);
		if (failure instanceof LifecycleException)
			throw (LifecycleException) failure;
		if (failure != null)
			throw (RuntimeException) failure;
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
	 * Listener를 생성하여 시작한다.
	 *
	 */
	public void addLogListener() {
		LogListener listener = createLogListener();
		if (listener instanceof Lifecycle) {
			try{
				listener.start();
				synchronized(lock) {
					// Before the first start the list is null, so the listener is started but not
					// kept, and stop will not reach it.
					if (listeners != null)
						listeners.add(listener);
				}
			}catch(Exception e){
				String code = "RECEAICLG113";
				// A listener that fails to start is not added, and the error code comes from
				// ExceptionUtil with RECEAICLG113 as the fallback.
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, code));
			}
		}
	}
	
	/**
	 * Listener를 생성한다.
	 */
	private LogListener createLogListener() {
		String name = null;
		synchronized(lock) {
			// Pre-increment under the lock gives unique names; the first call after start yields
			// LogListener[1].
			name = "LogListener["+(++count)+"]";
		}
		LogListener listener = new LogListener(name);
	
		return listener;
	}
}
