/*
 * Abstract base for actions that stores the id passed to doInit and exposes a ready flag.
 * Subclasses set that flag; doInit and doEnd here only log.
 */
package com.vallano.eai.common.worker;

import com.vallano.eai.common.util.Logger;

/**
 * 
 * Action을 시작하고 종료하는 과정의 wrapping abstract class
 * 
 */
public abstract class ActionSupport implements Action {
	protected boolean ready;
	protected String id;

	protected static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public String getId() {
		return id;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void doInit(String id) throws ActionException {
		this.id = id;
		logger.info("execute doInit... ");
	}
	
	public void doEnd() throws ActionException {
		logger.info("execute doEnd... ");
	}
}
