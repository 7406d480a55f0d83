/*
 * Client-side tcseed adapter that sets a TcseedHandler and builds a two-stage filter chain: the
 * fixed-header codec first, then the tcseed filter right after it.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.tcseed.handshake.TcseedClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class TcseedClient extends TcpAdapterClient {

	public TcseedClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new TcseedHandler(this);

		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// Placed after the codec so that received bytes reach TcseedClientFilter as a ByteMessage
		// and outgoing writes pass through the tcseed filter before the codec.
		config.getFilterChain().addAfter("codec", "tcseed",
				new TcseedClientFilter(this));

	}

}
