/*
 * TCP server for APPEND framing. It installs a ProtocolHandler with no overrides and places the
 * Append encoder and decoder first in the filter chain, so later filters work on whole messages.
 */
package com.vallano.eai.adapter.socket2.protocol.append;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.append.codec.AppendDecoder;
import com.vallano.eai.adapter.socket2.protocol.append.codec.AppendEncoder;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Server of the APPEND protocol: each message travels between the configured head and tail bytes (AppendEncoder/AppendDecoder).
 */
public class AppendServer extends TcpAdapterServer {

	public AppendServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new ProtocolHandler(this) {};
		// addFirst keeps the codec in front of any filters already in the chain.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new AppendEncoder(this), new AppendDecoder(this)));
	}
}
