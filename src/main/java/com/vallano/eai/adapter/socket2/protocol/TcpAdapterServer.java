/*
 * Supplies the TCP transport for the server adapter, creating the socket acceptor and the config
 * that SocketAdapterServer binds on each start.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;

import org.apache.mina.common.support.BaseIoAcceptor;
import org.apache.mina.common.support.BaseIoAcceptorConfig;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

public abstract class TcpAdapterServer extends SocketAdapterServer {
	

	public TcpAdapterServer(SocketAdapterContext context) throws Exception {
		super(context);

	}

	@Override
	protected BaseIoAcceptorConfig createAcceptorConfig() {
		// Called from the SocketAdapterServer constructor, so only context can be read here;
		// address reuse is on only for an exact "Y" and lets a restart rebind a port whose old
		// connections are still closing.
		SocketAcceptorConfig config = new SocketAcceptorConfig();
        
        config.setReuseAddress("Y".equals(context.getSocketReuse()));
        
		return config;
	}
	
	@Override
	protected BaseIoAcceptor createAcceptor(int ioProcessorCount, Executor ioProcessExecutor) {
		return new SocketAcceptor(ioProcessorCount, ioProcessExecutor);
	}

	
}
