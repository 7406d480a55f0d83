/*
 * Builds a TCP client for the BIND protocol whose sessions go to BindHandler. The filter chain
 * puts the BindCodecFactory codec first and BindClientFilter right after it, so that filter sees
 * decoded messages rather than raw bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.login.codec.BindCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.login.handshake.BindClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class BindClient extends TcpAdapterClient {
	
	boolean isForceStop = true;
	
	public BindClient(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new BindHandler(this);
        config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new BindCodecFactory(this)));
        config.getFilterChain().addAfter("codec", "bind.codec", new BindClientFilter(this));
    }
}
