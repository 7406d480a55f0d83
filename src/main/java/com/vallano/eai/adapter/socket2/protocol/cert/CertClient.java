/*
 * TCP client for the CERT protocol. It installs a ProtocolHandler with no overrides, the CERT
 * codec at the head of the filter chain and the client handshake filter right after it, so the
 * handshake works on decoded messages.
 */
package com.vallano.eai.adapter.socket2.protocol.cert;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.cert.codec.CertDecoder;
import com.vallano.eai.adapter.socket2.protocol.cert.codec.CertEncoder;
import com.vallano.eai.adapter.socket2.protocol.cert.handshake.CertClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Client of the CERT protocol: cert codec, then the client handshake filter.
 */
public class CertClient extends TcpAdapterClient {

	public CertClient(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new ProtocolHandler(this) {};
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new CertEncoder(this), new CertDecoder(this)));
		// addAfter looks up the filter named "codec", so the codec must be added before this line.
		config.getFilterChain().addAfter("codec", "cert", new CertClientFilter(this));
	}
}
