/*
 * Wraps another secure socket factory and narrows every socket it returns to TLSv1.2 and TLSv1.3,
 * where the socket supports them. equals and hashCode look at the wrapped factory, so two wrappers
 * around one base count as equal.
 */
package com.vallano.eai.adapter.http.secure;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Socket factory for https: the given factory makes the socket, which is limited to TLSv1.2 and later.
 */
public class CustomHttpsSocketFactory implements SecureProtocolSocketFactory {

	private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");

	private final SecureProtocolSocketFactory base;

	public CustomHttpsSocketFactory(SecureProtocolSocketFactory base) {
		if (base == null) {
			throw new IllegalArgumentException("base factory is null");
		}
		this.base = base;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		return protocols(base.createSocket(host, port, localAddress, localPort));
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		return protocols(base.createSocket(host, port, localAddress, localPort, params));
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return protocols(base.createSocket(host, port));
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return protocols(base.createSocket(socket, host, port, autoClose));
	}

	/**
	 * Enables the supported protocols that are also in PROTOCOLS. For example, supported {TLSv1,
	 * TLSv1.2} enables only TLSv1.2. If neither version is supported, the socket's protocols are
	 * left unchanged, and a non-SSL socket passes through untouched.
	 */
	private Socket protocols(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			List<String> enabled = new ArrayList<String>();
			for (String p : ssl.getSupportedProtocols()) {
				if (PROTOCOLS.contains(p)) enabled.add(p);
			}
			if (!enabled.isEmpty()) {
				ssl.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
			}
		}
		return socket;
	}

	public boolean equals(Object obj) {
		// Requires the exact same class, so an instance of a subclass is never equal to this one.
		return obj != null && obj.getClass().equals(getClass()) && ((CustomHttpsSocketFactory) obj).base.equals(base);
	}

	public int hashCode() {
		return getClass().hashCode() ^ base.hashCode();
	}
}
