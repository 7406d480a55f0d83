/*
 * Builds a TCP client whose traffic is TC SEED encrypted: the fixed-header codec sits at the chain
 * head, TcSeedClientFilter right after it, and TcSeedHandler is the handler. Incoming frames are
 * split by the codec before they are decrypted, and outgoing writes are encrypted before the codec
 * frames them.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.tcseed.handshake.TcSeedClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class TcSeedClient extends TcpAdapterClient {

	public TcSeedClient(SocketAdapterContext context) throws Exception {
		super(context);
		
		handler = new TcSeedHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "tcseed", new TcSeedClientFilter(this));
	}
}
