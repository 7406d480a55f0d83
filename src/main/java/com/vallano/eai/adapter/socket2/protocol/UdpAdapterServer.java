/*
 * Supplies the UDP transport for the server adapter: a datagram acceptor wrapped in a delegate
 * running on the given executor, plus a config that ends sessions on unbind.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;

import org.apache.mina.common.support.BaseIoAcceptor;
import org.apache.mina.common.support.BaseIoAcceptorConfig;
import org.apache.mina.transport.socket.nio.DatagramAcceptor;
import org.apache.mina.transport.socket.nio.DatagramAcceptorConfig;
import org.apache.mina.transport.socket.nio.support.DatagramAcceptorDelegate;

public abstract class UdpAdapterServer extends SocketAdapterServer {

	
	public UdpAdapterServer(SocketAdapterContext context) throws Exception {
		super(context);

	}

	@Override
	protected BaseIoAcceptorConfig createAcceptorConfig() {
		DatagramAcceptorConfig config = new DatagramAcceptorConfig();
		// Datagram sessions have no connection of their own to close, so this setting makes the
		// unbindAll in the server's stop also end every session on the bound port.
		config.setDisconnectOnUnbind(true);
		
		return config;
	}

	@Override
	protected BaseIoAcceptor createAcceptor(int ioProcessorCount, Executor ioProcessExecutor) {
		DatagramAcceptor da =new DatagramAcceptor();
		
		DatagramAcceptorDelegate acceptor = new DatagramAcceptorDelegate (da, ioProcessExecutor);
		 
		return acceptor;
	}

}
