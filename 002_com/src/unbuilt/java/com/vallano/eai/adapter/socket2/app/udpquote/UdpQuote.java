/*
 * Runs a standalone UDP server on port 45517 that treats every datagram as a 63-byte fixed-length
 * payload. It prints each payload with a timestamp and hands the same bytes back from its request
 * processor. All settings go on one context before the factory builds the adapter, and main blocks
 * on what start returns.
 */
package com.vallano.eai.adapter.socket2.app.udpquote;

import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * UDP fixed length payload server, echoes received quotes
 */
public class UdpQuote {

    /**
     * run UDP Adapter
     */
	public static void main(String[] args) throws Exception {

		// Adapter Context
		SocketAdapterContext context = new SocketAdapterContext();

		context.setAdapterGroupName("UdpServerAdapterGroup");
		context.setAdapterName("UdpServerAdapter");
		context.setBoundUsage("INBOUND");

		context.setResponseType("ASYN");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(45517);
		context.setProtocol("UDP_FIXED_LENGTH_PAYLOAD");

		// Both lengths are 63, so the request returned unchanged by the handler already has the
		// configured send length.
		context.setSendPayloadLength(63);
		context.setRecvPayloadLength(63);

		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setTraceLevel(2);

		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				// new String uses the platform default charset, so the log line shows the payload
				// bytes decoded that way.
				System.out.println(
						"[" + TimeUtil.formatDate(System.currentTimeMillis()) + "] <RECV> '" + new String(request) + "'");
				return request;
			}	
		});
		
		// execute !!
		ISocketAdapter client = SocketAdapterFactory.createSocketAdapter(context);
		client.start().join();
	}	
}
