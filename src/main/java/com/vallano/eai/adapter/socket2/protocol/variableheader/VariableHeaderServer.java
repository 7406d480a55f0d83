/*
 * Server-side counterpart of the length-field client: the constructor installs the same codec,
 * ignore filter and handler.
 */
package com.vallano.eai.adapter.socket2.protocol.variableheader;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.handshake.IgnoreFilter;
import com.vallano.eai.adapter.socket2.protocol.variableheader.codec.VariableHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class VariableHeaderServer extends TcpAdapterServer {

	public VariableHeaderServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new VariableHeaderHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new VariableHeaderCodecFactory(this)));
		// This must run after the codec is added, because addAfter finds the "codec" entry by name
		// and puts the ignore filter right behind it.
		config.getFilterChain().addAfter("codec", "ignore", new IgnoreFilter(this));
	}
}
