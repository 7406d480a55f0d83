/*
 * Builds a SEEDX client chain with a fixed-header codec nearest the socket and the SEEDX filter
 * after it. Inbound frames are therefore decoded, then decrypted; outbound messages are encrypted,
 * then framed.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.seedx.handshake.SeedxClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class SeedxClient extends TcpAdapterClient  {
	
	public SeedxClient(SocketAdapterContext context) throws Exception {
		super(context);
		
		handler = new SeedxHandler(this);
		
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		
		// "codec" must already be in the chain for addAfter to find it, so these two calls have to
		// stay in this order.
		config.getFilterChain().addAfter("codec", "seedx", new SeedxClientFilter(this));
		
	}

}
