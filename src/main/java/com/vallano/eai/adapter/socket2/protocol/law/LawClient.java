/*
 * Builds a TCP client adapter for the Law protocol, using LawHandler for events and placing a
 * codec filter first in the chain that pairs LawSendEncoder for outgoing frames with
 * LawRecvDecoder for incoming ones.
 */
package com.vallano.eai.adapter.socket2.protocol.law;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.law.codec.LawSendCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class LawClient extends TcpAdapterClient {

	public LawClient(SocketAdapterContext context) throws Exception {
		super(context);

		this.handler = new LawHandler(this); 
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new LawSendCodecFactory(this)));
	}
}
