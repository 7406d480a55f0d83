/*
 * Sets up a server channel whose sessions cut and frame messages by the configured delimiter, with
 * a protocol handler that adds no behaviour of its own.
 */
package com.vallano.eai.adapter.socket2.protocol.delimiter;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.delimiter.codec.DelimiterDecoder;
import com.vallano.eai.adapter.socket2.protocol.delimiter.codec.DelimiterEncoder;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Server of the DELIMITER protocol: each message ends with the configured delimiter (DelimiterEncoder/DelimiterDecoder).
 */
public class DelimiterServer extends TcpAdapterServer {

	public DelimiterServer(SocketAdapterContext context) throws Exception {
		super(context);
		// The empty anonymous body overrides nothing, so sessions get only what ProtocolHandler
		// itself defines.
		handler = new ProtocolHandler(this) {};
		// The single encoder and decoder built here serve every accepted session.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new DelimiterEncoder(this), new DelimiterDecoder(this)));
	}
}
