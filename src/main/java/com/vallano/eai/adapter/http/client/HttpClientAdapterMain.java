/*
 * Entry adapter for generic HTTP calls: it turns the message into bytes and hands it to the
 * HttpClientAdapterService that the factory picks from the HTTP_TYPE and METHOD properties. The
 * service's reply is returned unchanged. Afterwards, for services that extend
 * HttpClientAdapterServiceSupport and hold a client, that client's connection manager is shut
 * down.
 */
package com.vallano.eai.adapter.http.client;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * HttpClientAdapterMain 
 */

public class HttpClientAdapterMain extends WLIDefaultAdapter {

    public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
     
    /**
     * byte[] 메시지를 HTTP_TYPE, METHOD 에 맞는 HttpClientAdapterService 로 넘겨 처리한다.
     */
    @Override
    public Object execute(Properties properties, Object message) throws Exception {
        
        // HTTP_TYPE defaults to "STANDARD"; METHOD has no default and may be null.
        String httpType = properties.getProperty("HTTP_TYPE","STANDARD");
        String httpMethod = properties.getProperty(HttpClientAdapterServiceKey.METHOD);
        
        byte[] data = null;
        if (message instanceof byte[]) {
        	data = (byte[]) message;
        } else if (message instanceof String) {
            // Strings are encoded with the platform default charset.
            data = ((String)message).getBytes();
        } else {
            throw new Exception("RECEAIAHA011");
        }

        HttpClientAdapterService service = HttpClientAdapterServiceFactory.createFactory(httpType, httpMethod);
        
        try {
            return service.execute(properties, data);
        } finally {
            // Runs whether execute returns or throws, and casts the manager to
            // MultiThreadedHttpConnectionManager before shutting it down.
            if (service instanceof HttpClientAdapterServiceSupport && ((HttpClientAdapterServiceSupport) service).client != null)
                ((MultiThreadedHttpConnectionManager) ((HttpClientAdapterServiceSupport) service).client.getHttpConnectionManager()).shutdown();
        }
    }
}
