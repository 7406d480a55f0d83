/*
 * Base for actions that keeps the id passed to doInit, exposes a ready flag for subclasses to set,
 * and logs when init and end run.
 */
package com.vallano.eai.common.worker;

import com.vallano.eai.common.util.Logger;

public abstract class ActionSupport implements Action{
	/**
	 * Stays false until a subclass sets it; AmqListenerAction sets it only after a successful
	 * start.
	 */
	protected boolean ready;
	protected String id;
	protected static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public String getId() {
		return id;
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}
	
	public void doInit(String id) throws ActionException {
		this.id = id;
		
		logger.info("execute doInit... ");
		
	}
	
	@Override
	public void doEnd() throws ActionException {
		logger.info("execute doEnd... ");
	}
}
