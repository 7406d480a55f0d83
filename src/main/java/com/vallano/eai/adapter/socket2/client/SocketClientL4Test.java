package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import junit.framework.TestCase;

/**
 * Socket Client : L4 Switch Sample (HTTP Spec.)
 */
public class SocketClientL4Test extends TestCase implements IRequestProcessor {

	ISocketAdapter http;
	ISocketAdapter server;
	ISocketAdapter client;
	volatile SimpleFuture future = new SimpleFuture(); 
	
	/**
	 * inherit from JUnit Test Case, for unit test
	 */
	@Override
	public void setUp() throws Exception {
		// prepare HTTP Server (for Admin, Management)
		SocketAdapterContext httpContext = new SocketAdapterContext();
		httpContext.setAdapterGroupName("AdminAdapterGroup");
		httpContext.setAdapterName("HttpAdapter");
		httpContext.setProtocol("HTTP");
		httpContext.setBoundUsage("IOBOUND");
		httpContext.setSocketType("SERVER");
		httpContext.setHostName("localhost");
		httpContext.setPortNumber(8282);
		httpContext.setAckSupport("N");
		httpContext.setPermanent("N");
		httpContext.setResponseType("SYNC");
		httpContext.setMaxConnection(50);
		httpContext.setTimeout(60);
		httpContext.setTraceLevel(0);
		
		this.http = SocketAdapterFactory.createSocketAdapter(httpContext);
		// The HTTP adapter is started without join, so setUp continues while it is still starting.
		http.start();		// run mode
		
		// NORMAL SERVER : create server adapter
		SocketAdapterContext serverContext = new SocketAdapterContext();
		serverContext.setAdapterGroupName("Server");
		serverContext.setAdapterName("server");
		serverContext.setHostName("localhost");
		serverContext.setPortNumber(9800);
		serverContext.setSocketType("SERVER");
		serverContext.setRequestProcessor(new SocketClientL4Test());	// server echoes via its own handler and future
		serverContext.setTraceLevel(3);
		server = SocketAdapterFactory.createSocketAdapter(serverContext);
		
		// L4 SWITCH CLIENT : create L4 client adapter
		SocketAdapterContext clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("Client");
		clientContext.setAdapterName("client1");
		clientContext.setHostName("localhost");
		clientContext.setPortNumber(9800);
		clientContext.setSocketType("CLIENT");
		clientContext.setResponseType("ASYN");
		clientContext.setRequestProcessor(this);
		clientContext.setTraceLevel(3);
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
		// The client starts without join, before the server starts in testAsyn, so the connection
		// may depend on the adapter retrying.
		client.start();

		// L4 SWITCH CLIENT : create L4 client adapter
		clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("Client");
		clientContext.setAdapterName("client2");
		clientContext.setHostName("localhost");
		clientContext.setPortNumber(9800);
		clientContext.setSocketType("CLIENT");
		clientContext.setResponseType("ASYN");
		clientContext.setRequestProcessor(this);
		clientContext.setTraceLevel(3);
		// Reassigning client drops the reference to client1; only client2 is used to send.
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
		client.start();
		
	}
	
    /**
     * testing data sending and receiving
     */
	public void testAsyn() throws Exception{
		// execute server adapter
		server.start().join();
		
		// send / receive sample
		System.out.println("<SEND> hello");
		// A fresh future is created before each send, so each join waits for its own response.
		for(int i=0; i<10; i++) {
			future = new SimpleFuture();
			client.sendMessage("hello");
		    Object result = future.join();		// ** waiting response **
			assertEquals("hello", (String)result);			// result from NORMAL SERVER :)
		}
	}
	
	/**
	 * Adapter Test ability, callback invoked with each received message
	 */
	public byte[] handle(byte response[]) throws Exception {
		System.out.println("<RECV > "+new String(response));
		future.set(new String(response));
		return response;
	}
	
	/**
	 * for execute via console
	 */
	public static void main(String args[]) throws Exception {
		SocketClientL4Test t = new SocketClientL4Test();
		t.setUp();
		t.testAsyn();
		t.tearDown();
	}	
}
