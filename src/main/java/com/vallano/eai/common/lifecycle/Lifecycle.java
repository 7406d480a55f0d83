/*
 * Contract for components that can be started and stopped and that tell registered listeners about
 * it; the four string constants name the event types, from starting through stopped.
 */
package com.vallano.eai.common.lifecycle;

public abstract interface Lifecycle
{
	public static final String STARTING_EVENT = "starting";
	public static final String STARTED_EVENT = "started";
	public static final String STOPING_EVENT = "stoping";
	public static final String STOPPED_EVENT = "stopped";

	public abstract void addLifecycleListener(LifecycleListener paramLifecycleListener);

	public abstract LifecycleListener[] findLifecycleListeners();

	public abstract void removeLifecycleListener(LifecycleListener paramLifecycleListener);

	public abstract void start()
    throws LifecycleException;

	public abstract void stop()
    throws LifecycleException;

	public abstract boolean isStarted();
}
