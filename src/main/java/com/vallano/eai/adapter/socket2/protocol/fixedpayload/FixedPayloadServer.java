/*
 * Server counterpart of FixedPayloadClient with the same handler and the same filter order. The
 * codec comes first and IgnoreFilter directly after it, so frames it drops never reach the
 * handler.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec.FixedPayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.handshake.IgnoreFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedPayloadServer extends TcpAdapterServer {
	
	public FixedPayloadServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new FixedPayloadHandler(this);
        config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedPayloadCodecFactory(this)));
        config.getFilterChain().addAfter("codec", "ignore", new IgnoreFilter(this));
	}
}
