/*
 * Builds a TCP client whose session chain has the fixed-header codec first and the encrypting
 * filter after it. Outbound messages are therefore encrypted before the codec frames them, while
 * replies pass that filter unchanged.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.egseed.handshake.EgseedClientFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class EgseedClient extends TcpAdapterClient {

	public EgseedClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new EgseedHandler(this);

		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));

		// encryption filter
		config.getFilterChain().addAfter("codec", "seed",
				new EgseedClientFilter(this));

	}
}
