/*
 * Inisafe server adapter that installs InisafeServerHandler and the same codec-then-filter chain
 * as the client, with InisafeServerFilter. Its handler runs the group teardown only when the
 * closed session's peer matches the group's client hosts, by name or by IP.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.inisafe.codec.InisafeCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafe.handshake.InisafeServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafeServer extends TcpAdapterServer {

	public InisafeServer(SocketAdapterContext context) throws Exception {
		super(context);
		
		this.handler = new InisafeServerHandler(this);
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new InisafeCodecFactory(this)));
		this.config.getFilterChain().addAfter("codec", "inisafe.codec", new InisafeServerFilter(this));
	}

}
