/*
 * Sets up a TCP adapter server with the echo handler, which writes received buffers back in sync
 * mode.
 */
package com.vallano.eai.adapter.socket2.protocol.echo;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;

/**
 * TCP 서버
 * 
 */
public class EchoServer extends TcpAdapterServer {

	public EchoServer(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new EchoProtocolHandler(this);
	}

}
