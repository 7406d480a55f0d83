/*
 * Protocol handler for an HTTP client adapter. It adds only a shared adapter logger and takes all
 * its behaviour from ProtocolHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.http2;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.common.util.Logger;

public class HttpClientHandler extends ProtocolHandler {

    public static Logger loggerAdapter = Logger.getLogger(Logger.LOGGER_ADAPTER);

    public HttpClientHandler(ISocketAdapter adapter){
        super(adapter);
    }
    
}
