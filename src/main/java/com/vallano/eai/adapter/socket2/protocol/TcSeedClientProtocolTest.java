package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class TcSeedClientProtocolTest extends TestCase {

	ISocketAdapter server;
	ISocketAdapter client;
	ISocketAdapter adapter;

	@Override
	public void setUp() throws Exception {
		SocketAdapterContext context = new SocketAdapterContext();
		context = new SocketAdapterContext();

		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(8282);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);

		context.setTraceLevel(0);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// The HTTP adapter is started without join; tearDown stops it and frees port 8282.
		adapter.start();

		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoServerAdapterGroup");
		context.setAdapterName("EchoServerAdapter");
		context.setProtocol("ECHO");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(3650);
		context.setResponseType("SYNC");
		context.setPermanent("Y");
		context.setTimeout(10);
		
		context.setLlFieldType("CHAR"); 
		context.setLlFieldOffset(0); 
		context.setLlFieldLength(4); 
		context.setLlFieldInclude("Y");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("N"); 

		context.setMaxConnection(10);
		context.setMaxThread(10);

		context.setTraceLevel(3);
		context.setTraceLevel(3);

		// The echo server is only created here; testKofcProtocol starts it before the client so
		// the client finds a listener on port 3650.
		server = SocketAdapterFactory.createSocketAdapter(context);

		context = new SocketAdapterContext();
		context.setAdapterGroupName("TcSeedClientAdapterGroup");
		context.setAdapterName("TcSeedClientAdapter");
		context.setProtocol("TCSEED");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("127.0.0.1");
		context.setPortNumber(3650);
		context.setResponseType("SYNC");
		context.setPermanent("Y");
		context.setTimeout(10);
		
		context.setLlFieldType("CHAR"); 
		context.setLlFieldOffset(0); 
		context.setLlFieldLength(4); 
		context.setLlFieldInclude("Y");
		context.setLlInclude("U");
		context.setLlOffsetExclude("N"); 

		context.setTraceLevel(3);

		context.setPollingUse("Y");
		context.setPollingTimeout(20);

		// A polling response must be an optional HDR, then REQPOLL, then exactly ten digits, for
		// example REQPOLL0000000001 or HDRREQPOLL0000000001.
		context.setPollingResponsePattern("(HDR)?(REQPOLL)([0-9]{10})");

		client = SocketAdapterFactory.createSocketAdapter(context);
	}

	public void testKofcProtocol() throws Exception {
		// Server first, and each start is joined before the next, so the client connects only
		// after the listener is bound.
		server.start().join();
		client.start().join();
		// The leading 0031 fills the four-character length field read at offset 0.
		client.sendMessage(("0031TQ01                  10037").getBytes());
	}

	@Override
	public void tearDown() throws Exception {
		client.stop().join();
		server.stop().join();
		adapter.stop().join();
	}

	public static void main(String[] args) throws Exception {
		TcSeedClientProtocolTest t = new TcSeedClientProtocolTest();
		t.setUp();
		t.testKofcProtocol();
		t.tearDown();
	}

}
