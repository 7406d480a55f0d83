/*
 * Builds a client adapter whose filter chain first decodes fixed-header frames and then passes
 * them through the client envelop filter before they reach the envelop handler. The codec must go
 * in before the envelop filter, because that filter is placed relative to the "codec" entry.
 */
package com.vallano.eai.adapter.socket2.protocol.envelop;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.envelop.handshake.EnvelopClientFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class EnvelopClient extends TcpAdapterClient {

	public EnvelopClient(SocketAdapterContext context) throws Exception {
		super(context);
		// Replaces the handler set up by the base constructor.
		handler = new EnvelopHandler(this);
		// addFirst puts the codec at the head of the chain, so inbound bytes become ByteMessage
		// objects before any later filter casts them.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// addAfter needs the "codec" entry to exist already, which is why this line comes after
		// the one above.
		config.getFilterChain().addAfter("codec", "envelop-client", new EnvelopClientFilter(this));
	}
}
