/*
 * Runs a UDP server on port 45517 with hostname "*", whose processor returns each received 63-byte
 * payload unchanged as its response, and keeps main blocked on the adapter's join.
 */
package com.vallano.eai.adapter.socket2.app.udpquote;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class UdpQuote{

	public static void main(String[] args) throws Exception{

		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName("UdpServerAdapterGroup");
		context.setAdapterName("UdpServerAdapter");
		context.setBoundUsage("INBOUND");
		context.setResponseType("ASYN");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(45517);
		context.setProtocol("UDP_FIXED_LENGTH_PAYLOAD");
		// Send and receive lengths are equal, so the echoed payload matches the outgoing size.
		context.setSendPayloadLength(63);
		context.setRecvPayloadLength(63);
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setTraceLevel(2);
		
		// echoes every received payload back
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});
		
	
		

		// 어댑터 서버 만들기
		ISocketAdapter client = SocketAdapterFactory.createSocketAdapter(context);
		// join keeps main waiting on what start returns, so the process stays up while the adapter
		// runs.
		client.start().join();


	}
}
