/*
 * TCP server for the CERT protocol. It sets a ProtocolHandler with no overrides, puts the CERT
 * codec first in the filter chain and adds the server handshake filter directly after it, so the
 * handshake sees decoded messages.
 */
package com.vallano.eai.adapter.socket2.protocol.cert;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.cert.codec.CertDecoder;
import com.vallano.eai.adapter.socket2.protocol.cert.codec.CertEncoder;
import com.vallano.eai.adapter.socket2.protocol.cert.handshake.CertServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Server of the CERT protocol: cert codec, then the server handshake filter.
 */
public class CertServer extends TcpAdapterServer {

	public CertServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new ProtocolHandler(this) {};
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new CertEncoder(this), new CertDecoder(this)));
		// Depends on the filter named "codec" added on the line above; without it, addAfter cannot
		// find its base.
		config.getFilterChain().addAfter("codec", "cert", new CertServerFilter(this));
	}
}
