/*
 * Builds a TCP server adapter for the Law protocol, using LawHandler for events and a leading
 * codec filter whose factory pairs LawRecvEncoder with LawRecvDecoder, so frames are decoded
 * before other filters see them.
 */
package com.vallano.eai.adapter.socket2.protocol.law;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.law.codec.LawRecvCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class LawServer extends TcpAdapterServer {

	public LawServer(SocketAdapterContext context) throws Exception {
		super(context);

		this.handler = new LawHandler(this); 
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new LawRecvCodecFactory(this)));
	}
}
