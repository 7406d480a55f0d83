/*
 * Builds a telnet-style admin server whose TCP sessions have Nagle's algorithm off and keep-alive
 * on. Traffic is encoded and decoded as UTF-8 text lines by the first filter in the chain and is
 * dispatched to TelnetAdminHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.admin;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.SocketSessionConfig;

public class TelnetAdminServer extends TcpAdapterServer {

	

	public TelnetAdminServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new TelnetAdminHandler(this);
		
		SocketSessionConfig sessionConfig = (SocketSessionConfig) config.getSessionConfig(); 
		// With no delay, each short prompt write is sent at once instead of waiting to be combined
		// with later data.
		sessionConfig.setTcpNoDelay(true);
		// Keep-alive lets TCP detect peers that vanished during an idle session.
		sessionConfig.setKeepAlive(true);
		
		config.getFilterChain().addFirst("codec", 
	            new ProtocolCodecFilter(new TextLineCodecFactory( Charset.forName( "UTF-8" ))));
		
	}

}
