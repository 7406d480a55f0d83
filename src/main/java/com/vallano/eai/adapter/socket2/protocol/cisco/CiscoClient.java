/*
 * TCP client adapter for the Cisco protocol. It installs a CiscoHandler and adds a codec filter at
 * the head of the inherited filter chain.
 */
package com.vallano.eai.adapter.socket2.protocol.cisco;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.cisco.codec.CiscoCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class CiscoClient extends TcpAdapterClient {
	
	public CiscoClient(SocketAdapterContext context) throws Exception {
		super(context);

		this.handler = new CiscoHandler(this);
		
		// addFirst places decoding ahead of any filters already in the chain.
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(
                new CiscoCodecFactory(this)));		
	}
}
