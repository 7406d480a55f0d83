/*
 * Supplies the TCP transport for the client adapter: a plain socket connector config and a
 * SocketConnector that shares the given I/O processor count and executor.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;

import org.apache.mina.common.support.BaseIoConnector;
import org.apache.mina.common.support.BaseIoConnectorConfig;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public abstract class TcpAdapterClient extends SocketAdapterClient {

	
	public TcpAdapterClient(SocketAdapterContext context) throws Exception {
		super(context);
	}

	@Override
	protected BaseIoConnectorConfig createConnectorConfig() {
		return new SocketConnectorConfig();
	}

	@Override
	protected BaseIoConnector createConnector(int ioProcessorCount, Executor ioProcessExecutor) {
		SocketConnector connector = new SocketConnector(ioProcessorCount, ioProcessExecutor);
		// A one-second worker timeout lets the connector's worker thread end soon after it has no
		// pending connection attempts.
		connector.setWorkerTimeout(1);
		return connector;

	}
}
