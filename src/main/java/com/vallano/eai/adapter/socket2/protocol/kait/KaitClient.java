/*
 * Sets up a client channel that frames messages with the client-side KAIT encoder and decoder and
 * hands them to a protocol handler with no behaviour of its own.
 */
package com.vallano.eai.adapter.socket2.protocol.kait;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.kait.codec.KaitClientDecoder;
import com.vallano.eai.adapter.socket2.protocol.kait.codec.KaitClientEncoder;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Client of the KAIT protocol (KaitClientEncoder/KaitClientDecoder).
 */
public class KaitClient extends TcpAdapterClient {

	public KaitClient(SocketAdapterContext context) throws Exception {
		super(context);
		// The empty anonymous body overrides nothing, so sessions get only what ProtocolHandler
		// defines.
		handler = new ProtocolHandler(this) {};
		// The client-side codec pair is installed here; KaitServer installs the server-side pair.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new KaitClientEncoder(this), new KaitClientDecoder(this)));
	}
}
