/*
 * Contract for inbound message processors: execute turns a message plus Properties into a reply
 * object, and the string constants match Properties keys that RequestProcessor reads.
 */
package com.vallano.eai.inbound.processor;

import java.util.Properties;

public interface Processor {   
    public static final String ADAPTER_GROUP_NAME = "ADAPTER_GROUP_NAME";
    public static final String ADAPTER_NAME       = "ADAPTER_NAME";
    public static final String STD_MESSAGE        = "STD_MESSAGE";
    public static final String REQUEST_ACTION     = "REQUEST_ACTION";
    public static final String MESSAGE_TYPE       = "MESSAGE_TYPE";
    public Object execute(Object message, Properties prop) throws Exception;
}
