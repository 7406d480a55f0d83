/*
 * Builds a TCP server whose session chain puts the fixed-header codec first and the decrypting
 * filter after it. Each received frame is split off by its length header and then decrypted before
 * the protocol handler gets it.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.egseed.handshake.EgseedServerFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class EgseedServer extends TcpAdapterServer {
	public EgseedServer(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new EgseedHandler(this);

		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));

		// decryption filter
		config.getFilterChain().addAfter("codec", "seed",
				new EgseedServerFilter(this));
	}
}
