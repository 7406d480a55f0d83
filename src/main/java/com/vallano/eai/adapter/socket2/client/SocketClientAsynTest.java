/*
 * Round-trips one message between a server adapter and a client adapter on localhost:9800 and
 * checks the text that arrives. This instance is the request processor for both adapters, so a
 * message received on either side goes through handle, which stores it in the shared SimpleFuture.
 * testAsyn starts the server before the client, sends "hello", waits on the future and then stops
 * both adapters.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import junit.framework.TestCase;

/**
 * ASynchronous Processing - Socket Client : 
 */
public class SocketClientAsynTest extends TestCase implements IRequestProcessor {

	ISocketAdapter server;
	ISocketAdapter client;
	/**
	 * Shared by handle and testAsyn: handle sets it, and testAsyn blocks in join until that
	 * happens.
	 */
	SimpleFuture future = new SimpleFuture(); 
	
	/**
	 * inherit from JUnit test case, for unit test
	 */
	@Override
	public void setUp() throws Exception {
		// create server adapter
		SocketAdapterContext serverContext = new SocketAdapterContext();	// TODO make simple
		serverContext.setAdapterGroupName("G");
		serverContext.setAdapterName("server");
		serverContext.setHostName("localhost");
		serverContext.setPortNumber(9800);
		serverContext.setSocketType("SERVER");
		serverContext.setRequestProcessor(this);
		serverContext.setTraceLevel(3);
		server = SocketAdapterFactory.createSocketAdapter(serverContext);
		
		
		// create client adapter
		SocketAdapterContext clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("G");
		clientContext.setAdapterName("client");
		clientContext.setHostName("localhost");
		clientContext.setPortNumber(9800);
		clientContext.setSocketType("CLIENT");
		clientContext.setResponseType("ASYN");
		clientContext.setRequestProcessor(this);
		clientContext.setTraceLevel(3);
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
	}
	
    /**
     * testing data sending and receiving
     */
	public void testAsyn() throws Exception{
		// execute sever & client adapter
		server.start().join();
		client.start().join();
		
		// send / receive sample
		System.out.println("<SEND> hello");
		client.sendMessage("hello");
	    // The first handle call may come from the server side receiving the request rather than
	    // from the client receiving a reply. The server already receives "hello", so the assertion
	    // holds either way.
	    Object result = future.join();
		assertEquals("hello", (String)result);
		
		// stop adapter
		client.stop().join();
		server.stop().join();
		System.out.println("ASYN - SocketListener Test .........................OK");
	}
	
	/**
	 * Adapter Test ability, callback invoked with each received message
	 */
	public byte[] handle(byte response[]) throws Exception {
		// Because the same method serves both adapters, this line prints for the server's receipt
		// and for the client's receipt alike.
		System.out.println("<RECV> "+new String(response));
		future.set(new String(response));
		return response;
	}
	
	/**
	 * for execute via console
	 */
	public static void main(String args[]) throws Exception {
		SocketClientAsynTest t = new SocketClientAsynTest();
		t.setUp();

		t.testAsyn();

		t.tearDown();
	}	
}
