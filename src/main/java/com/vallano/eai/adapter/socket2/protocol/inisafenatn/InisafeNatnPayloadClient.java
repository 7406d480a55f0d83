/*
 * Client adapter that installs the payload codec first in the filter chain and the client
 * handshake filter directly after it. The first start() call outside a test environment is
 * skipped: it returns a future already set to TRUE and opens no connection. Only later calls reach
 * TcpAdapterClient.start().
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec.InisafeNatnPayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake.InisafeNatnPayloadClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafeNatnPayloadClient extends TcpAdapterClient {
	
	/**
	 * Stays true until the first start() call outside a test environment, so only that one call is
	 * skipped.
	 */
	boolean isBooting = true;
	
	public InisafeNatnPayloadClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new InisafeNatnPayloadClientHandler(this);

		ProtocolCodecFilter filter = new ProtocolCodecFilter(new InisafeNatnPayloadCodecFactory(this));
      	config.getFilterChain().addFirst("codec", filter);
      	config.getFilterChain().addAfter("codec", "inisafe.codec", new InisafeNatnPayloadClientFilter(this));
	}

	public SimpleFuture start() throws Exception {
		if (isBooting && !Env.isTest()) {
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO ) logger.info(context.getAdapterName() + " | InisafeNatnPayloadClient protocol - skip start process when booting ...");
			isBooting = false;
			SimpleFuture future = new SimpleFuture();
			future.set (Boolean.TRUE);
			return future;
		}
		return  super.start();  	
	}
}
