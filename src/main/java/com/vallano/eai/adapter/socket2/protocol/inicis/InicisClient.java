/*
 * Inicis client adapter that only passes its context to TcpAdapterClient and adds no handler or
 * filters of its own.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;

public class InicisClient extends TcpAdapterClient {

	public InicisClient(SocketAdapterContext context) throws Exception {
		super(context);
		
	}
	
}
