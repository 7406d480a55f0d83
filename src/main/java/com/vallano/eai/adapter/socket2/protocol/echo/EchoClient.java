/*
 * Sets up a TCP adapter client whose handler echoes each received buffer back when the context is
 * in sync mode.
 */
package com.vallano.eai.adapter.socket2.protocol.echo;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;

/**
 * 클라이언트에서 사용할 프로토콜 핸들러 설정 클래스
 * 
 */
public class EchoClient extends TcpAdapterClient {

	public EchoClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new EchoProtocolHandler(this);
	}

}
