/*
 * Bridges an inbound server to an outbound client. startup first creates and starts a client
 * adapter toward the remote host. It then builds a server adapter whose request processor forwards
 * each received message through that client and returns its reply. Both sides share the group
 * name, the fixed-length-header protocol and synchronous responses. main binds the inbound side to
 * the "*" hostname.
 */
package com.vallano.eai.adapter.socket2.app.muxer;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class Muxer {
	
	public static void startup(String inboundHostname, int inboundPort, String outboundHostname, int outboundPort) throws Exception {
		/*
		 * outbound
		 */
		SocketAdapterContext context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("MuxerGroup");
		context.setAdapterName("OutboundAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName(outboundHostname);
		context.setPortNumber(outboundPort);
		context.setResponseType("SYNC");
		context.setMaxConnection(1);
		context.setTimeout(60);
		context.setTraceLevel(3);
		
		// The outbound client must exist before the inbound context is built, because the inbound
		// request processor holds this reference.
		ISocketAdapter outboundClient = SocketAdapterFactory.createSocketAdapter(context);
		outboundClient.start().join();
		
		/*
		 * Inbound
		 */
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("MuxerGroup");
		context.setAdapterName("InboundAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName(inboundHostname);
		context.setPortNumber(inboundPort);
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(3);
		context.setRequestProcessor(new MuxerRequestProcessor(outboundClient));
		
		ISocketAdapter inboundServer = SocketAdapterFactory.createSocketAdapter(context);
		inboundServer.start().join();		
	}

	/**
	 * Prints the message as text between separator lines and returns the same array. Because the
	 * method is synchronized, only one thread runs it at a time on a given Muxer instance.
	 */
	public synchronized byte[] handle(byte[] message) {
		System.out.println("##############################################################");
		System.out.println("CiscoListener | message received : " + new String(message));
		System.out.println("##############################################################");
		return message;
	}
	
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			// Three arguments are needed; the inbound hostname is not taken from them.
			System.out.println("java " + Muxer.class.getName() + " <inbound-port> <outbound-hostname> <outbound-port>");
			return;
		}
		
		int inboundPort = Integer.parseInt(args[0]);
		
		String outboundHostname = args[1];
		int outboundPort = Integer.parseInt(args[2]);
		
		startup("*", inboundPort, outboundHostname, outboundPort);
	}	
}
