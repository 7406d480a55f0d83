/*
 * Fixed-length-header TCP server. The codec, chosen by the length-field type, goes first in the
 * session chain. When acknowledgement support is Y, an acknowledgement filter follows it and so
 * sees decoded messages rather than raw bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.ack.AckServerFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.ChunkCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedHeaderServer extends TcpAdapterServer {

	public FixedHeaderServer(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new FixedHeaderHandler(this);

		if ("NONE".equals(context.getLlFieldType())) {
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ChunkCodecFactory(this)));
		} else {
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		}

		// with acknowledgement
		if ("Y".equals(context.getAckSupport())) {
			// Placed by name after "codec", so the codec must already be in the chain when this
			// line runs.
			config.getFilterChain().addAfter("codec", "ack", new AckServerFilter(this));
		}
	}
}
