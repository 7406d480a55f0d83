package com.vallano.eai.common.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lifecycle 컴포넌트의 리스너 등록과 이벤트 전달을 맡는다.
 */
public final class LifecycleSupport {

    private final Lifecycle lifecycle;

    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<LifecycleListener>();

    public LifecycleSupport(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.addIfAbsent(listener);
    }

    public LifecycleListener[] findLifecycleListeners() {
        return listeners.toArray(new LifecycleListener[0]);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * 등록된 모든 리스너에게 type 이벤트를 data와 함께 알린다.
     */
    public void fireLifecycleEvent(String type, Object data) {
        LifecycleEvent event = new LifecycleEvent(lifecycle, type, data);
        for (LifecycleListener listener : listeners) {
            listener.lifecycleEvent(event);
        }
    }
}
