/*
 * Commons HttpClient socket factory for TLS with client authentication. The first socket request
 * builds one SSLContext from an optional keystore and an optional truststore, and every later
 * socket comes from that cached context. A null URL leaves that side's managers null, so
 * SSLContext.init falls back to the provider's default factory. Any setup failure is thrown as
 * AuthSSLInitializationError, and because the context stays null the next call tries again.
 */
package com.vallano.eai.adapter.http.secure;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Socket factory for two-way (client-authenticated) https.
 * Builds the SSLContext from a keystore (the client certificate) and a truststore (the server certificates).
 * A failed initialization is reported as AuthSSLInitializationError.
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private final URL keystoreUrl;
	private final String keystorePassword;
	private final URL truststoreUrl;
	private final String truststorePassword;
	/**
	 * Built lazily by getSSLContext under that method's lock, then reused for every socket.
	 */
	private SSLContext sslcontext = null;

	public AuthSSLProtocolSocketFactory(URL keystoreUrl, String keystorePassword, URL truststoreUrl, String truststorePassword) {
		this.keystoreUrl = keystoreUrl;
		this.keystorePassword = keystorePassword;
		this.truststoreUrl = truststoreUrl;
		this.truststorePassword = truststorePassword;
	}

	/**
	 * Loads a keystore of the JVM's default type. A null password skips the integrity check, and
	 * the stream is closed even when loading fails.
	 */
	private static KeyStore load(URL url, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = url.openStream();
		try {
			ks.load(in, password != null ? password.toCharArray() : null);
		} finally {
			in.close();
		}
		return ks;
	}

	/**
	 * Synchronized so that concurrent first calls build only one context.
	 */
	private synchronized SSLContext getSSLContext() {
		if (sslcontext == null) {
			try {
				KeyManager[] keymanagers = null;
				TrustManager[] trustmanagers = null;
				if (keystoreUrl != null) {
					KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					// The keystore password also unlocks the private key, so the two must be the
					// same.
					kmf.init(load(keystoreUrl, keystorePassword), keystorePassword != null ? keystorePassword.toCharArray() : null);
					keymanagers = kmf.getKeyManagers();
				}
				if (truststoreUrl != null) {
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(load(truststoreUrl, truststorePassword));
					trustmanagers = tmf.getTrustManagers();
				}
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(keymanagers, trustmanagers, null);
				sslcontext = ctx;
			} catch (Exception e) {
				// Only the cause's message is kept, not the cause itself.
				throw new AuthSSLInitializationError("SSL context init failed: " + e.getMessage());
			}
		}
		return sslcontext;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		// A timeout of 0, or no params, uses the factory's direct connect. Otherwise the socket is
		// bound locally and then connected with the timeout in milliseconds; for example, 5000
		// gives up after five seconds.
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		SocketFactory socketfactory = getSSLContext().getSocketFactory();
		if (timeout == 0) {
			return socketfactory.createSocket(host, port, localAddress, localPort);
		}
		Socket socket = socketfactory.createSocket();
		SocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
		SocketAddress remoteaddr = new InetSocketAddress(host, port);
		socket.bind(localaddr);
		socket.connect(remoteaddr, timeout);
		return socket;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
			throws IOException, UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
