/*
 * Sets up a SEEDX server the same way as the client: fixed-header framing nearest the socket, then
 * the server-side SEEDX filter, then SeedxHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.seedx.handshake.SeedxServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * <code>SeedxServer</code>
 * 
 * <pre>
 * SEEDX 서버 채널 클래스
 * </pre>
 */
public class SeedxServer extends TcpAdapterServer {
	
	public SeedxServer(SocketAdapterContext context) throws Exception {
		super(context);
		
		handler = new SeedxHandler(this);
		
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		
		// Placing this after "codec" means decryption runs after decoding on input, and encryption
		// runs before framing on output; "codec" has to exist first for the call to succeed.
		config.getFilterChain().addAfter("codec", "seedx", new SeedxServerFilter(this));
		
		
	}
}
