/*
 * TCP adapter client for HTTP. The constructor installs HttpClientHandler and puts an HTTP codec
 * first in the filter chain, so later filters see decoded messages. It adds a polling filter last
 * when the context turns polling on. sendMessage hands straight to TcpAdapterClient.
 */
package com.vallano.eai.adapter.socket2.protocol.http2;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.filter.polling.HttpPollingFilter;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.http2.codec.HttpProtocolClientCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class HttpClient extends TcpAdapterClient {
    
    public HttpClient(SocketAdapterContext context) throws Exception {
        super(context);
        handler = new HttpClientHandler(this);
        // The codec must be added after super(context), because it relies on the config that the
        // superclass constructor sets up.
        config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(
                new HttpProtocolClientCodecFactory(this)));
        
        if(context.isPollingUse()) {
            config.getFilterChain().addLast("polling", new HttpPollingFilter(this));
        }
    }
    
    public Object sendMessage(Object message) throws EAIException{
        return super.sendMessage(message);
    }
}
