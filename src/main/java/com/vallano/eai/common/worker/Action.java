/*
 * Lifecycle contract for a unit of work: doInit takes an id, doStart receives a Slot to fill, and
 * doEnd releases resources.
 */
package com.vallano.eai.common.worker;

public interface Action {
	public String getId();
	public void doInit(String id) throws ActionException;
	public void doStart(Slot slot) throws ActionException;
	public void doEnd() throws ActionException;
	
	public boolean isReady();
}
