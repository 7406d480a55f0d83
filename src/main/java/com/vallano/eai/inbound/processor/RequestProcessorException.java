/*
 * Checked exception for request-processing failures, carrying either a default message or one the
 * caller supplies.
 */
package com.vallano.eai.inbound.processor;

public class RequestProcessorException extends Exception {
    public RequestProcessorException() {
        super("RequestProcessorException is occured.");
    }

    public RequestProcessorException(String msg) {
        super(msg);
    }
    
}
