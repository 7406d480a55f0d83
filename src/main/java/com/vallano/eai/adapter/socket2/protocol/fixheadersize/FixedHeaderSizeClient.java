/*
 * TCP client adapter that frames its traffic with the fixed-header-size codec and uses
 * FixedHeaderSizeHandler as its handler.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixheadersize.codec.FixedHeaderSizeCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedHeaderSizeClient extends TcpAdapterClient {
	public FixedHeaderSizeClient(SocketAdapterContext context) throws Exception{	

		super(context);	

		// The codec filter is added at the head of the chain, so received bytes are framed before
		// any other filter sees them.
		this.handler = new FixedHeaderSizeHandler(this);	

		// get filter chain	
		this.config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderSizeCodecFactory(this)));	
	}
}
