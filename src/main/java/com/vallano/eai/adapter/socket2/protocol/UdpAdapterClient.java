/*
 * Supplies the UDP transport for the client adapter: a default datagram connector config and a
 * DatagramConnector wrapped in a delegate that runs its I/O on the given executor.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;

import org.apache.mina.common.support.BaseIoConnector;
import org.apache.mina.common.support.BaseIoConnectorConfig;
import org.apache.mina.transport.socket.nio.DatagramConnector;
import org.apache.mina.transport.socket.nio.DatagramConnectorConfig;
import org.apache.mina.transport.socket.nio.support.DatagramConnectorDelegate;

public abstract class UdpAdapterClient extends SocketAdapterClient  {

	
	public UdpAdapterClient(SocketAdapterContext context) throws Exception {
		super(context);

	}

	@Override
	protected BaseIoConnectorConfig createConnectorConfig() {
		DatagramConnectorConfig config = new DatagramConnectorConfig();

		return config;
	}

	@Override
	protected BaseIoConnector createConnector(int ioProcessorCount, Executor ioProcessExecutor) {
		DatagramConnector dc= new DatagramConnector ();
		// The delegate, not the bare DatagramConnector, is returned, so the executor passed in by
		// the caller is the one that drives datagram I/O.
		DatagramConnectorDelegate connector = new DatagramConnectorDelegate (dc, ioProcessExecutor);
		
		return connector;
				
		
	}


}
