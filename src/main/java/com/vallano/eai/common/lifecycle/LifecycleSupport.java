package com.vallano.eai.common.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the listeners of a Lifecycle component and fires its events to them.
 */
public final class LifecycleSupport {

    private final Lifecycle lifecycle;

    /**
     * Copy-on-write makes every fire iterate over a snapshot. Listeners added or removed during an
     * event do not change the current delivery, and no lock is needed.
     */
    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<LifecycleListener>();

    public LifecycleSupport(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // addIfAbsent uses equals, so registering the same listener twice still delivers each
        // event to it once.
        listeners.addIfAbsent(listener);
    }

    public LifecycleListener[] findLifecycleListeners() {
        return listeners.toArray(new LifecycleListener[0]);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends an event of the given type, with data, to every registered listener.
     */
    public void fireLifecycleEvent(String type, Object data) {
        LifecycleEvent event = new LifecycleEvent(lifecycle, type, data);
        // If a listener throws, the remaining listeners are skipped and the exception goes to
        // whoever fired the event.
        for (LifecycleListener listener : listeners) {
            listener.lifecycleEvent(event);
        }
    }
}
