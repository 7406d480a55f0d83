/*
 * Builds processors as static singletons at class load, and newInstance gives every caller the
 * same RequestProcessorImpl object.
 */
package com.vallano.eai.inbound.processor;

public class ProcessorFactory {
    private static Processor processor     = new RequestProcessor();
    private static Processor processorImpl = new RequestProcessorImpl();

    private ProcessorFactory() {
    }
    
    public static Processor newInstance() {
        return processorImpl;
    }
}
