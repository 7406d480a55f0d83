/*
 * Contract for each HTTP service: execute takes the adapter properties and request bytes and
 * returns the reply object.
 */
package com.vallano.eai.adapter.http.client;

import java.util.Properties;

/** 
 * HttpClientAdapterService 
 */

public interface HttpClientAdapterService {
    
    public Object execute(Properties properties, byte[] data) throws Exception;
    
    
}
