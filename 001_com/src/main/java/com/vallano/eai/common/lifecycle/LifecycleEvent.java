package com.vallano.eai.common.lifecycle;

import java.util.EventObject;

/**
 * Lifecycle 컴포넌트가 발생시키는 이벤트: 이벤트 종류(Lifecycle.STARTING_EVENT 등)와 부가 데이터.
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
        return (Lifecycle) getSource();
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return "LifecycleEvent[type=" + type + ", source=" + getSource().getClass().getName() + "]";
    }
}
