/*
 * Inisafe client adapter that installs InisafeClientHandler and a chain made of the
 * InisafeCodecFactory codec followed by InisafeClientFilter. start is overridden so that its first
 * call outside test mode does not connect.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe;

import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.inisafe.codec.InisafeCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafe.handshake.InisafeClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafeClient extends TcpAdapterClient {

	/**
	 * True until the first start call made outside the test environment; in test mode it is never
	 * cleared and nothing is skipped.
	 */
	boolean isBooting = true;
	
	public InisafeClient(SocketAdapterContext context) throws Exception {
		super(context);
		
		this.handler = new InisafeClientHandler(this);
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new InisafeCodecFactory(this)));
		this.config.getFilterChain().addAfter("codec", "inisafe.codec", new InisafeClientFilter(this));

	}

	@Override
	public SimpleFuture start() throws Exception {
		if( isBooting && Env.isTest() == false ) {
			if( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO )
				logger.info(context.getAdapterName() + " | inisafe client protocol - skip start process when booting ...");
			
			isBooting = false;
			
			// The skipped start returns a future already set to TRUE, so callers waiting on it go
			// on as if the start succeeded.
			SimpleFuture future = new SimpleFuture();
			future.set(Boolean.TRUE);
			return future;
		} 
		return super.start();
	}

	
	
}
