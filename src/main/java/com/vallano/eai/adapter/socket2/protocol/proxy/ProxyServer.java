package com.vallano.eai.adapter.socket2.protocol.proxy;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;

/**
 * 클라이언트의 접속을 받아 설정된 서버로 중계하는 Proxy Server
 */
public class ProxyServer extends TcpAdapterServer {
	
	public ProxyServer(SocketAdapterContext context) throws Exception {
		super(context);
		// The handler must be assigned after super() so that the adapter instance exists to pass
		// in.
		handler = new ClientToProxyHandler(this);
		//Thread Pool 사용하지 않음
		config.getFilterChain().remove("threadPool");
	}
}
