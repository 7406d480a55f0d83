/*
 * Configures a TCP server for fixed-header framing: the codec goes at the head of the chain
 * inherited from TcpAdapterServer, and when ack support is "Y" an AckServerFilter follows it, so
 * acks work on decoded messages.
 */
package com.vallano.eai.adapter.socket2.protocol.stream;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.ack.AckServerFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class StreamFixedServer extends TcpAdapterServer {
	public StreamFixedServer(SocketAdapterContext context) throws Exception {
		super(context);

		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// Any other value, null included, leaves the ack filter out.
		if("Y".equals(context.getAckSupport())) {
			config.getFilterChain().addAfter("codec", "ack", new AckServerFilter(this));
		}
	}
}
