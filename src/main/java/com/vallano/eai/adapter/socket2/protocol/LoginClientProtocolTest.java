/*
 * Sets up an HTTP adapter on port 8282, a fixed-length-header server on port 7001 that runs a
 * Groovy script, and two LOGIN-protocol clients aimed at that server. setUp starts only the two
 * servers; the test then starts the receive client and then the send client, waiting on each start
 * future. tearDown stops all four adapters, and main runs the same setUp, test and tearDown
 * sequence without a JUnit runner. Nothing is asserted, so the test fails only if a call throws.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class LoginClientProtocolTest extends TestCase {
	
	ISocketAdapter recv; 
	ISocketAdapter send; 
	ISocketAdapter http;
	ISocketAdapter server;
	
	@Override
	public void setUp() throws Exception {
		
		SocketAdapterContext context = new SocketAdapterContext();
		
		
		// test http adapter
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
		
		// The adapter is kept in a field, so tearDown can stop it.
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		http = adapter;
		
		
		// test fixed length server adapter
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("FixedServerAdapterGroup");
		context.setAdapterName("FixedServerAdapter");
		// The server is given a two-character text length field at offset 4, while the clients
		// below use a four-character field at offset 2, so the two sides are configured with
		// different header layouts.
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(7001);
		context.setResponseType("SYNC");
		context.setPermanent("Y");
		context.setTimeout(10);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(4);
		context.setLlFieldLength(2);
		context.setLlFieldInclude("N");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setTraceLevel(3);
		context.setTraceLevel(3);
		// The script path is relative, so the test needs a groovy/sms.groovy file under the
		// working directory.
		context.setScript("./groovy/sms.groovy");
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		server = adapter;
		
		
		
		
		// test LOGIN
		 
		context = new SocketAdapterContext();
		context.setAdapterGroupName("LOGINClientSebdAdapterGroup");
		context.setAdapterName("LOGINClientSendAdapter");
		context.setProtocol("LOGIN");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(7001);
		context.setResponseType("ASYN");
		context.setPermanent("Y");
		context.setTimeout(10);
		context.setLlFieldInclude("N");
		context.setLlFieldLength(4);
		context.setLlFieldOffset(2);
		context.setLlFieldType("CHAR");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("Y");
		// The two clients' login strings differ only in the last character, S here and R for the
		// receive client; both expect the same login reply.
		context.setLoginSend("010041ACMEFIN   ACMESYS   ACMEPAY   1.0.0     S");
		context.setLoginRecv("02000200");
		context.setPollingTimeout(60);
		context.setTraceLevel(3);
		
		// Created but not started here; testKofcProtocol starts it after the receive client.
		send = SocketAdapterFactory.createSocketAdapter(context);
		
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("LOGINClientRecvAdapterGroup");
		context.setAdapterName("LOGINClientRecvAdapter");
		context.setProtocol("LOGIN");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(7001);
		context.setResponseType("ASYN");
		context.setPermanent("Y");
		context.setTimeout(10);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(2);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setLoginSend("010041ACMEFIN   ACMESYS   ACMEPAY   1.0.0     R");
		context.setLoginRecv("02000200");
		context.setPollingTimeout(60);
		context.setTraceLevel(3);
		
		recv = SocketAdapterFactory.createSocketAdapter(context);

	}
	
	public void testKofcProtocol() throws Exception {
		// join blocks on recv's start future, so the send client is started only after the receive
		// client's start has finished.
		recv.start().join();
		send.start().join();
	}
	
	@Override
	public void tearDown() throws Exception {
		// Clients are stopped before the server they connect to, and the HTTP adapter last.
		send.stop().join();
		recv.stop().join();
		server.stop().join();
		http.stop().join();
	}
	
	
	public static void main(String[] args) throws Exception {
		LoginClientProtocolTest t = new LoginClientProtocolTest();
		t.setUp();
		
		t.testKofcProtocol();
		
		t.tearDown();
		
		
		
	}
	
	

}
