/*
 * TCP server adapter that frames its traffic with the fixed-header-size codec and uses
 * FixedHeaderSizeHandler as its handler.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixheadersize.codec.FixedHeaderSizeCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedHeaderSizeServer extends TcpAdapterServer {
	public FixedHeaderSizeServer(SocketAdapterContext context) throws Exception {
		super(context);

		// Putting the codec filter first in the chain means incoming bytes become frames before
		// any other filter runs.
		this.handler = new FixedHeaderSizeHandler(this);	

		// get filter chain
		this.config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderSizeCodecFactory(this)));
	}
}
