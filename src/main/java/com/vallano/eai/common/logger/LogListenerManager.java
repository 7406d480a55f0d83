package com.vallano.eai.common.logger;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;

/**
 * 로깅 메시지를 DB에 쌓기 위한 로그 리스너 매니저.
 */
public class LogListenerManager implements Lifecycle {

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    private int count;

    private ArrayList listeners;

    /**
     * LifecycleSupport
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    /**
     *  작동여부
     */
    private boolean started;
    

    /**
     * 로그 알림 리스너 매니저를 시작한다.
     */
    public void start() throws LifecycleException {
        // A second start without a stop is rejected.
        if (started)
            throw new LifecycleException("RECEAICLG111");
        lifecycle.fireLifecycleEvent("starting", null);
        // Each start creates a new list and resets numbering, so names begin again at
        // LogListener[1].
        listeners = new ArrayList();
        count = 0;
        started = true;
        lifecycle.fireLifecycleEvent("started", null);
    }

    /**
     * 로그 알림 리스너 매니저를 중지한다.
     * 
     * @exception LifecycleException if this component detects a fatal error
     * that needs to be reported
     */
    public void stop() throws LifecycleException {
        if (!started)
            throw new LifecycleException("RECEAICLG112");
        lifecycle.fireLifecycleEvent("stoping", null);
        // Stop leaves listeners and count as they are; they are replaced only on the next start.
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

    /**
     * 로그 리스너를 생성하고 시작한다.
     * 
     */
    public void addLogListener() {
        // The new listener is started but not kept in listeners, so this manager cannot reach it
        // later.
        LogListener listener = createLogListener();
        // Always true for a LogListener; the check only guards the cast.
        if (listener instanceof Lifecycle) {
            try {
                ((Lifecycle) listener).start();
            } catch(Exception e) {
                String code = "RECEAICLG113";
                // A start failure becomes an unchecked exception carrying the error code from
                // ExceptionUtil, with this code as the fallback.
                throw new RuntimeException(ExceptionUtil.getErrorCode(e, code));
            }
        }

    }

    /**
     * 로그 알림 리스너를 생성한다.
     * 
     */
    private LogListener createLogListener() {

        String name = null;

        synchronized (lock) {
            // Incremented under the lock so concurrent calls get distinct names, e.g.
            // LogListener[1] then LogListener[2].
            name = "LogListener[" + (++count) + "]";
        }

        LogListener listener = new LogListener(name);
        return listener;
    }

    /**
     * Synchronization 을 위한 LOCK.
     */
    private Object lock = new Object();
}
