package com.vallano.eai.common.lifecycle;

/**
 * Lifecycle 컴포넌트의 start/stop 중 발생한 오류. 메시지는 오류코드(예: RECEAICBM201)이다.
 */
public class LifecycleException extends Exception {

    private static final long serialVersionUID = 1L;

    public LifecycleException(String message) {
        super(message);
    }

    public LifecycleException(Throwable cause) {
        super(cause);
    }
}
