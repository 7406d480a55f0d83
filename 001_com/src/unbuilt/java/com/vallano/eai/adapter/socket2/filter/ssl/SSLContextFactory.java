/*
 * Builds one TLS SSLContext per role, server and client, and caches each in a static field shared
 * by every caller in the JVM. createSSLContext reads the role from the adapter context and builds
 * the missing context under a lock on the class. The server context loads a JKS keystore from a
 * classpath resource, opens its keys with the configured password and takes trust managers from
 * TrustManagerFactory.X509_MANAGERS. The client context uses the platform default managers. After
 * the first build for a role, the keystore path and password of later contexts are not read again.
 */
package com.vallano.eai.adapter.socket2.filter.ssl;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SSLContextFactory {

	/**
	 * ssl protocol string
	 */
	private static final String PROTOCOL = "TLS"; 

	/**
	 * ssl key factory algorithm or java default
	 */
    private static final String KEY_MANAGER_FACTORY_ALGORITHM; 
    static {
        // Security.getProperty returns null when the security configuration does not set this key,
        // and SunX509 is used instead.
        String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
        if (algorithm == null) {
            algorithm = "SunX509";
        }
        KEY_MANAGER_FACTORY_ALGORITHM = algorithm;
    }
    
    /**
     * ssl cert store path - NOT USED
     */
	private String sslCertStore = "bogus.cert";
	
	/**
	 * ssl password - NOT USED
	 */
	private String sslPassword = "boguspw";

	/**
	 * SSLContext for server
	 */
	private static SSLContext serverSslContext = null;
	
	/**
	 * SSLContext for client
	 */
	private static SSLContext clientSslContext = null;
	
	
	/**
	 * create sslcontext
	 * @param context
	 * @return sslcontext
	 * @throws GeneralSecurityException
	 */
	public static SSLContext createSSLContext(SocketAdapterContext context)
		throws GeneralSecurityException,IOException {

		boolean isServer = context.isServer();
		Logger logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterName());
		
		// Trace level 2 or higher logs which role is being requested.
		if(context.getTraceLevel() >= 2)
			logger.debug(context.getAdapterName()+" | create SSLContext - "+(isServer?"SERVER":"CLIENT"));
		
		SSLContext sslContext = null;
		
		if (isServer) {
			// The outer null check skips the lock once the context exists. The inner check stops a
			// thread that waited on the lock from building a second context.
			if(serverSslContext == null) {
				synchronized (SSLContextFactory.class){
					if(serverSslContext == null) {
						try {
							serverSslContext = createServerSSLContext(context);
						}catch (Exception ioe) {
							throw new GeneralSecurityException("Can't create Server SSLContext:"+ioe);
						}
					}
				}
			}
			sslContext = serverSslContext;
		}
		else {
			if(clientSslContext == null) {
				synchronized (SSLContextFactory.class){
					if(clientSslContext == null) {
						clientSslContext = createClientSSLContext(context);
					}
				}
			}
			sslContext = clientSslContext; 
		}
		return sslContext;
	}

	/**
	 * create server ssl context
	 * @return ssl context
	 * @throws GeneralSecurityException
	 */
	private static SSLContext createServerSSLContext(SocketAdapterContext context)
		throws GeneralSecurityException, IOException {
	
		// 지정된 keystore를 지정된 password로 load
		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = null;
		try {
			in = SSLContextFactory.class.getResourceAsStream(context.getSslCertStore());
			if(in == null) throw new GeneralSecurityException("ssl cert store does not exist - "+context.getSslCertStore());
			// The password is checked against the keystore's integrity data, so a wrong value
			// fails here.
			ks.load(in, context.getSslCertPassword().toCharArray());
		}
		finally {
			if(in != null) {
				// Errors from close are ignored so they do not hide an exception thrown by load.
				try{in.close();}catch(IOException ioe){};
			}
		}

		// KeyManagerFactory 생성
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KEY_MANAGER_FACTORY_ALGORITHM);
		// The same password must also open the private key entries, so keys and store must share
		// one password.
		kmf.init(ks, context.getSslCertPassword().toCharArray());

		// javax.net.ssl.SSLContext인스턴스 생성
		SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
		// A null SecureRandom makes the JSSE provider use its default source.
		sslContext.init(kmf.getKeyManagers(), TrustManagerFactory.X509_MANAGERS, null);
		
		return sslContext;
	}

	private static SSLContext createClientSSLContext(SocketAdapterContext context)
		throws GeneralSecurityException {

		// javax.net.ssl.SSLContext 인스턴스 생성
		SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
		// Three nulls install the provider's default key managers, trust managers and randomness.
		sslContext.init(null, null, null);

		return sslContext;
	}
}
