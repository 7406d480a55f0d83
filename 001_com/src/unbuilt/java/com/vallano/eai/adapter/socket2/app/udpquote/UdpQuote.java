/*
 * Starts an inbound UDP server adapter on every host address at port 45517 that prints each
 * received fixed-length payload with a timestamp and returns the same bytes from handle. main
 * fills a SocketAdapterContext, attaches an anonymous IRequestProcessor, builds the adapter
 * through SocketAdapterFactory, then calls join() on what start() returns.
 */
package com.vallano.eai.adapter.socket2.app.udpquote;

import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * UDP 서버 어댑터를 띄워 수신한 message를 출력하고 그대로 돌려주는 processor
 */

public class UdpQuote {

    public static void main(String[] args) throws Exception {

		SocketAdapterContext context = new SocketAdapterContext();
		
		context.setAdapterGroupName("UdpServerAdapterGroup"); 
		context.setAdapterName("UdpServerAdapter");
		context.setBoundUsage("INBOUND");
		context.setResponseType("ASYN");
		context.setSocketType("SERVER");
		
		context.setHostName("*");
		context.setPortNumber(45517);

		
		context.setProtocol("UDP_FIXED_LENGTH_PAYLOAD");
		// Send and receive payloads are both 63 bytes, so the request handed back by handle
		// already has the outgoing length.
		context.setSendPayloadLength(63);
		context.setRecvPayloadLength(63);		
		
		context.setTimeout(60); context.setMaxConnection(10);
		context.setTraceLevel(2);
		
		
		
		IRequestProcessor requestProcessor = new IRequestProcessor() { 
			@Override
			public byte[] handle (byte[] request) throws Exception {
				// new String(request) decodes the bytes with the platform default charset.
				System.out.println("["+TimeUtil.formatDate(System.currentTimeMillis())+"] <RECV> '"+new String(request)+"'");
				return request; 
			}
		};
		
		context.setRequestProcessor(requestProcessor);
		
		ISocketAdapter client = SocketAdapterFactory.createSocketAdapter(context);
		client.start().join();
    }
}
