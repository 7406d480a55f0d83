/*
 * Subtype of RequestProcessorException that execute catches first, building its error reply from
 * the adapter group's error layout.
 */
package com.vallano.eai.inbound.processor;

public class RequestProcessorNoEaiMessageException extends RequestProcessorException {
    public RequestProcessorNoEaiMessageException() {
        super("RequestProcessorNoEaiMessageException is occured.");
    }

    public RequestProcessorNoEaiMessageException(String msg) {
        super(msg);
    }
    
}
