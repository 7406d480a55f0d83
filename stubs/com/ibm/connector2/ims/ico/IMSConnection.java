// Stand-in for com.ibm.connector2.ims.ico.IMSConnection (IBM IMS TM Resource Adapter), which no Maven
// registry serves. Holds one TCP socket to IMS Connect (host and port of the managed connection
// factory) and creates the interactions that use it.
package com.ibm.connector2.ims.ico;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.CommException;

public class IMSConnection implements Connection {

	private final IMSManagedConnectionFactory mcf;
	private Socket socket;

	IMSConnection(IMSManagedConnectionFactory mcf) throws ResourceException {
		this.mcf = mcf;
		open();
	}

	private void open() throws ResourceException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(mcf.getHostName(), mcf.getPortNumber()), 10000);
			mcf.trace("connected");
		} catch (IOException e) {
			CommException ce = new CommException("IMS Connect " + mcf.getHostName() + ":" + mcf.getPortNumber() + " - " + e.getMessage());
			ce.initCause(e);
			throw ce;
		}
	}

	/**
	 * The socket of this connection, reopened when an earlier call closed it.
	 */
	synchronized Socket socket() throws ResourceException {
		if (socket == null || socket.isClosed()) {
			open();
		}
		return socket;
	}

	synchronized void drop() {
		try {
			if (socket != null) socket.close();
		} catch (IOException ignore) {
		}
		socket = null;
	}

	IMSManagedConnectionFactory getManagedConnectionFactory() {
		return mcf;
	}

	public Interaction createInteraction() throws ResourceException {
		return new IMSInteraction(this);
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException("LocalTransaction is not supported");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("MetaData is not supported");
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		throw new NotSupportedException("ResultSetInfo is not supported");
	}

	public void close() throws ResourceException {
		drop();
		mcf.trace("closed");
	}
}
