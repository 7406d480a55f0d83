/*
 * Server adapter that places the payload codec first in the filter chain, with the server
 * handshake filter directly after it, so decoded messages reach the handshake filter. Session
 * events go to InisafeNatnPayloadServerHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec.InisafeNatnPayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake.InisafeNatnPayloadServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafeNatnPayloadServer extends TcpAdapterServer {

	public InisafeNatnPayloadServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new InisafeNatnPayloadServerHandler(this);

		ProtocolCodecFilter filter = new ProtocolCodecFilter(new InisafeNatnPayloadCodecFactory(this));
      	config.getFilterChain().addFirst("codec", filter);
      	config.getFilterChain().addAfter("codec", "inisafe.codec", new InisafeNatnPayloadServerFilter(this));
	}

}
