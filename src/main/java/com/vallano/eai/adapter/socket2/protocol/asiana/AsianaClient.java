/*
 * Client side of the Asiana TCP adapter. The constructor replaces the inherited handler with an
 * AsianaHandler and puts the Asiana codec filter, named "codec", at the front of the configured
 * filter chain.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.asiana.codec.AsianaCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * 일반적인 클라이언트
 */
public class AsianaClient extends TcpAdapterClient {
	
	public AsianaClient(SocketAdapterContext context) throws Exception {
		super(context);
		this.handler = new AsianaHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new AsianaCodecFactory(this)));
	}

}
