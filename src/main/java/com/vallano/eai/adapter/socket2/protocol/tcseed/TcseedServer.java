/*
 * Server-side tcseed adapter with the same layout as the client: a TcseedHandler, the fixed-header
 * codec first in the chain, and TcseedServerFilter right behind it.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.tcseed.handshake.TcseedServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class TcseedServer extends TcpAdapterServer {

	public TcseedServer(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new TcseedHandler(this);

		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// The codec must come first because TcseedServerFilter casts each received message to
		// ByteMessage, which the codec stage produces.
		config.getFilterChain().addAfter("codec", "tcseed",
				new TcseedServerFilter(this));
	}

 
}
