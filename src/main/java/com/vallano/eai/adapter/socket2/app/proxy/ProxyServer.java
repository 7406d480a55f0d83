/*
 * Starts a single PROXY-protocol server adapter that listens on the proxy port and is given the
 * remote host and port. main reads the port, remote host and remote port from the command line.
 * startup blocks in join() on what start() returns.
 */
package com.vallano.eai.adapter.socket2.app.proxy;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class ProxyServer {
	
	public static void startup(String proxyHostname, int proxyPort, String remoteHostname, int remotePort) throws Exception {
		SocketAdapterContext context = new SocketAdapterContext();
		context.setProtocol("PROXY");
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("ProxyAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName(proxyHostname);
		context.setPortNumber(proxyPort);
		// The remote endpoint is stored in the context's local host and port settings.
		context.setLocalHostName(remoteHostname);
		context.setLocalPortNumber(remotePort);
		context.setAckSupport("N");
		context.setPermanent("Y");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setScript("proxy.groovy");
		context.setTraceLevel(3);
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();		
	}
	
	public static void main(String[] args) throws Exception {
		// Exactly three arguments are needed. main then passes "*" as the listening hostname.
		if (args.length != 3) {
			System.out.println("java " + ProxyServer.class.getName() + " <proxy-port> <remote-hostname> <remote-port>");
			return;
		}
		
		int proxyPort = Integer.parseInt(args[0]);
		
		String remoteHostname = args[1];
		int remotePort = Integer.parseInt(args[2]);
		
		startup("*", proxyPort, remoteHostname, remotePort);
	}	
}
