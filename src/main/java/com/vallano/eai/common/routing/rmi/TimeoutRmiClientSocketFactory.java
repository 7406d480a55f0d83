package com.vallano.eai.common.routing.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * RMI client socket factory with a connect timeout and a read timeout (ms), given to
 * RemoteProxyClient's RmiProxyFactoryBean for its registry look-ups.
 */
public class TimeoutRmiClientSocketFactory implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	private int connectTimeout;
	private int timeout;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = new Socket();
		// SO_TIMEOUT is set before connect and limits later reads; 0, the field default, means
		// reads wait without limit.
		socket.setSoTimeout(timeout);
		// A connectTimeout of 0 also waits without limit.
		socket.connect(new InetSocketAddress(host, port), connectTimeout);
		return socket;
	}
}
