package com.vallano.eai.common.logger;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

/**
 * 로깅 메시지를 DB에 쌓기 위한 로그 리스너.
 */
public class LogListener implements Lifecycle {

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    private String name;

    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    private boolean started;

    /**
     * 
     * @param name 명칭
     */
    public LogListener(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the listener.
     */
    public String getName() {
        return (this.name);
    }    
        
    /**
     * Prepare for active use of the public methods of this listener.
     * 
     * @exception LifecycleException if this component detects a fatal error
     * that needs to be reported
     */
    public void start() throws LifecycleException {
        // Starting twice is rejected with this code rather than ignored.
        if (started)
            throw new LifecycleException("RECEAICLG101");
        // Listeners get "starting" while started is still false and "started" once it is true;
        // registered listeners may rely on this order.
        lifecycle.fireLifecycleEvent("starting", null);
        started = true;
        lifecycle.fireLifecycleEvent("started", null);
    }

    /**
     * Gracefully shut down active use of the public methods of this listener.
     * 
     * @exception LifecycleException if this component detects a fatal error
     * that needs to be reported
     */
    public void stop() throws LifecycleException {
        // Stopping a listener that is not started is rejected with this code.
        if (!started)
            throw new LifecycleException("RECEAICLG103");
        // The event name is spelled "stoping"; listeners matching on the name must use that exact
        // spelling.
        lifecycle.fireLifecycleEvent("stoping", null);
        started = false;
        lifecycle.fireLifecycleEvent("stopped", null);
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
     * Return the available status for this Component.
     */
    public boolean isStarted() {
        return (started);
    }
}
