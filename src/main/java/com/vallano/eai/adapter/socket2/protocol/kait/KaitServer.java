/*
 * Sets up a server channel that frames messages with the server-side KAIT encoder and decoder and
 * hands them to a protocol handler with no behaviour of its own.
 */
package com.vallano.eai.adapter.socket2.protocol.kait;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.kait.codec.KaitServerDecoder;
import com.vallano.eai.adapter.socket2.protocol.kait.codec.KaitServerEncoder;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Server of the KAIT protocol (KaitServerEncoder/KaitServerDecoder).
 */
public class KaitServer extends TcpAdapterServer {

	public KaitServer(SocketAdapterContext context) throws Exception {
		super(context);
		// The empty anonymous body overrides nothing, so sessions get only what ProtocolHandler
		// defines.
		handler = new ProtocolHandler(this) {};
		// The server-side codec pair is installed here; KaitClient installs the client-side pair.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new KaitServerEncoder(this), new KaitServerDecoder(this)));
	}
}
