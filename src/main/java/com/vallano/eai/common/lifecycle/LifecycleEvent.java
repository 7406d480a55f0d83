/*
 * Immutable event carrying a lifecycle event type and optional data, with the firing Lifecycle
 * kept as the EventObject source.
 */
package com.vallano.eai.common.lifecycle;

import java.util.EventObject;

/**
 * An event fired by a Lifecycle component: its type (Lifecycle.STARTING_EVENT, ...) and optional data.
 */
public class LifecycleEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final Object data;

    public LifecycleEvent(Lifecycle lifecycle, String type, Object data) {
        super(lifecycle);
        this.type = type;
        this.data = data;
    }

    public Lifecycle getLifecycle() {
        // The cast holds because the constructor accepts only a Lifecycle as the source.
        return (Lifecycle) getSource();
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        // Shows the type and the source's class name, but not the data.
        return "LifecycleEvent[type=" + type + ", source=" + getSource().getClass().getName() + "]";
    }
}
