/*
 * Builds a server adapter whose chain decodes fixed-header frames first and then runs them through
 * the server envelop filter before the envelop handler.
 */
package com.vallano.eai.adapter.socket2.protocol.envelop;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.envelop.handshake.EnvelopServerFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class EnvelopServer extends TcpAdapterServer {

	public EnvelopServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new EnvelopHandler(this);
		// The codec goes at the head so the envelop filter always receives decoded ByteMessage
		// objects.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// The envelop filter is placed right after the codec, so the "codec" entry must already be
		// in the chain.
		config.getFilterChain().addAfter("codec", "ENVELOP.SERVER", new EnvelopServerFilter(this));
	}
}
