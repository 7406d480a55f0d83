/*
 * Sets up the server counterpart. The Inisafe codec filter goes first in the chain, and the server
 * handshake filter is placed after it, so handshake steps act on decoded frames.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec.InisafeCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake.InisafeServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * 전문 연계전용 서버
 */
public class Inisafe2020Server extends TcpAdapterServer{
	
	/**
	 * 전문 수신 전용 생성자
	 * 
	 * @param context
	 * @throws Exception
	 */
	public Inisafe2020Server(SocketAdapterContext context) throws Exception {

		super(context);
		
		// Session-close cleanup for the adapter group is handled by the server handler.
		handler = new InisafeServerHandler(this);	
		
		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new InisafeCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "inisafe.codec",
				new InisafeServerFilter(this));
	}
}
