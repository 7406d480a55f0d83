/*
 * TCP client for the fixed-payload protocol. It sets the handler and puts the codec filter at the
 * head of the chain with IgnoreFilter right after it, so IgnoreFilter receives decoded ByteMessage
 * objects. sendMessage only delegates to the base class.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec.FixedPayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.handshake.IgnoreFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedPayloadClient extends TcpAdapterClient {
    
	public FixedPayloadClient(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new FixedPayloadHandler(this);
        config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedPayloadCodecFactory(this)));
        config.getFilterChain().addAfter("codec", "ignore", new IgnoreFilter(this));
	}
	
	public Object sendMessage(Object message) throws EAIException {
		return super.sendMessage(message);
	}
}
