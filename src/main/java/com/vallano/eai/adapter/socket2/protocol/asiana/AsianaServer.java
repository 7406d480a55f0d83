/*
 * Server side of the Asiana TCP adapter. Like AsianaClient, its constructor installs an
 * AsianaHandler and adds the Asiana codec filter, named "codec", at the head of the configured
 * filter chain.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.asiana.codec.AsianaCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * 일반적인 서버
 */
public class AsianaServer extends TcpAdapterServer {

	public AsianaServer(SocketAdapterContext context) throws Exception {
		super(context);
		this.handler = new AsianaHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new AsianaCodecFactory(this)));
	}

}
