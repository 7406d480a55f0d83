package com.vallano.eai.common.lifecycle;

/**
 * A failure while a Lifecycle component starts or stops. The message is an error code (e.g. RECEAICBM201).
 */
public class LifecycleException extends Exception {

    private static final long serialVersionUID = 1L;

    public LifecycleException(String message) {
        super(message);
    }

    /**
     * With a cause, the message becomes the cause's toString, not an error code.
     */
    public LifecycleException(Throwable cause) {
        super(cause);
    }
}
