/*
 * Invokes the `RemoteProxy` service on another server over RMI using a Spring
 * `RmiProxyFactoryBean`. `callProxyBean` reads the target URL from the caller's `Properties` and
 * the connect and read timeouts from the REMOTE_CALL property group. Under the class lock it lets
 * `initFactory` reuse or rebuild the single shared factory, then makes the remote call outside the
 * lock.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.rmi.RemoteProxy;
import com.vallano.eai.common.routing.rmi.TimeoutRmiClientSocketFactory;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.Properties;

import org.apache.commons.lang.time.StopWatch;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * <pre>
 * 원격지 서버 호출용 Client
 * </pre>
 */
public class RemoteProxyClient {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	//원격호출URL 형식.
	private static String SERVICE_URL = "%s/RemoteProxy";
	/**
	 * One shared proxy factory is rebuilt only when the target URL changes; these static fields
	 * are accessed while holding the RemoteProxyClient class lock.
	 */
	private static RmiProxyFactoryBean factory = null;
	/**
	 * URL the current factory was built for; compared on each call to decide whether to rebuild.
	 */
	private static String currentUrl = null;
	
	/**
	 * Must be called while holding the `RemoteProxyClient` class lock, since it reads and replaces
	 * the shared static fields.
	 */
	private static void initFactory(String remoteUrl, int connectTimeout, int timeout){
		// Reuses the existing proxy when the URL is unchanged. The timeouts of a later call are
		// then ignored until the URL changes.
		if(factory != null && remoteUrl.equals(currentUrl))	return;
		factory = new RmiProxyFactoryBean();
		factory.setServiceInterface(RemoteProxy.class);
		factory.setServiceUrl(String.format(SERVICE_URL, remoteUrl));
		TimeoutRmiClientSocketFactory registryClientSocketFactory = new TimeoutRmiClientSocketFactory();
		
		//커넥션의 setSoTimeout 값을 변경하여 읽고던지기전략에서의 블럭킹을 방지함.
		try {
			// This installs a JVM-wide RMI socket factory, so it affects every RMI socket the
			// process creates, not only this proxy.
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				@Override
				public Socket createSocket(String host, int port) throws IOException {
					// Client sockets made here use a fixed 120000 ms read timeout; the timeout
					// argument of `initFactory` is not used inside this factory.
					int timeout = 120000;
					Socket socket = new Socket(host, port);
					socket.setSoTimeout(timeout);
					// Linger off means `close()` returns at once instead of waiting for unsent
					// data.
					socket.setSoLinger(false, 0);
					return socket;
				}

				@Override
				public ServerSocket createServerSocket(int port) throws IOException {
					return new ServerSocket(port);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// These connect and read timeouts apply to the registry client socket factory that Spring
		// uses for this proxy.
		registryClientSocketFactory.setConnectTimeout(connectTimeout);				
		registryClientSocketFactory.setTimeout(timeout);
		factory.setRegistryClientSocketFactory(registryClientSocketFactory);
		// Builds the proxy from the settings above; with Spring's default settings this also looks
		// up the stub in the registry.
		factory.afterPropertiesSet();
		
		// Recorded only after the build succeeds, so a build that throws is redone on the next
		// call.
		currentUrl = remoteUrl;
	}

	/**
	 * 원격지 서버의 Proxy bean 메소드 호출
	 * @param eaiMessage
	 * @param prop
	 * @return
	 * @throws Exception
	 */
	public static EAIMessage callProxyBean(EAIMessage eaiMessage, Properties prop) throws Exception {
		EAIMessage response = null;
		Object obj =null;
		
		if(logger.isDebug()) {
			logger.debug("RemoteProxyClient] Start - GUID("+eaiMessage.getStdMsg().getSTDHeader().getGuid()+
		    "), IFseq("+eaiMessage.getSvcOgNo()+")");
		}
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();	
		
		String psvItfTp = eaiMessage.getCurrentSvcMsg().getPsvItfTp();  //패시브모듈지정
		String remoteUrl = prop.getProperty(RouteKeys.REMOTE_CALL_URL);  	//원격호출URL Host:Port
		
		PropManager manager = PropManager.getInstance();
		Properties properties = manager.getProperties(RouteKeys.REMOTE_CALL); //원격호출자원설정.
		String connectionTimeout = properties.getProperty(RouteKeys.REMOTE_CALL_CONNECTION_TIMEOUT, "1000");      	//원격호출 접속  TIME-OUT
		String readTimeoutAsync  = properties.getProperty(RouteKeys.REMOTE_CALL_READ_TIMEOUT_ASYNC, "4000");			//원격호출 수신대기 TIME-OUT(비동기)
		String readTimeoutSync   = properties.getProperty(RouteKeys.REMOTE_CALL_READ_TIMEOUT_SYNC, "60000");			//원격호출 수신대기 TIME-OUT(동기)
		
		// Non-numeric property values make `parseInt` throw `NumberFormatException` before any
		// remote work starts.
		int connectTimeout = Integer.parseInt(connectionTimeout);
		// Placeholder only; both branches below overwrite it.
		int timeout = 2000;
		if(logger.isDebug()) {
			logger.debug("RemoteProxyClient] remoteUrl         - "+remoteUrl);
			logger.debug("RemoteProxyClient] connectionTimeout - "+connectionTimeout);
		}
		
		// "ASYN" passive interfaces wait 4000 ms by default; sync and one-way calls wait 60000 ms
		// by default.
		if("ASYN".equals(psvItfTp))				//비동기
			timeout = Integer.parseInt(readTimeoutAsync);      			
		else 														//동기/일방
			timeout = Integer.parseInt(readTimeoutSync);
		
		try {			
			if(logger.isDebug()) logger.debug("RemoteProxyClient] Get RemoteProxy/call Service");
			RemoteProxy service;
			// The lock covers only building and fetching the proxy. The remote call itself runs
			// outside it, so calls can overlap.
			synchronized (RemoteProxyClient.class) {
				initFactory(remoteUrl, connectTimeout, timeout);
				service = (RemoteProxy)factory.getObject();
			}

			response = service.callService(eaiMessage, prop);
		} catch (Exception e) {
			logger.error("RemoteProxyClient] Get RemoteProxy/call Service Error : "+e.getMessage(), e);
			throw e;
		} catch (Throwable t) {
			logger.error("RemoteProxyClient] Get RemoteProxy/call Service Error : "+t.getMessage(), t);
			throw new Exception("RemoteProxyClient] Get RemoteProxy/call Service Error : "+t.getMessage());
		}
		
		stopWatch.stop();
		if(logger.isDebug()) {
			logger.debug("RemoteProxyClient] End - GUID("+eaiMessage.getStdMsg().getSTDHeader().getGuid()+
			"), IFseq("+eaiMessage.getSvcOgNo()+"), time=("+stopWatch.getTime()+")");
		}
		
		return response;
	}
}
