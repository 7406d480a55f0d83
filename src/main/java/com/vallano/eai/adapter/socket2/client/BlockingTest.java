/*
 * Builds one non-permanent client adapter for localhost:9800 in setUp. testAsyn starts it, sends
 * one message and stops it, relying on a peer already listening on that port. main replays the
 * JUnit cycle by hand, and the tearDown it inherits from TestCase does nothing.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import junit.framework.TestCase;

public class BlockingTest extends TestCase {
	ISocketAdapter server;
	ISocketAdapter client;
	
	@Override
	public void setUp() throws Exception {
		// create client adapter
		SocketAdapterContext clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("G");
		clientContext.setAdapterName("client");
		clientContext.setHostName("localhost");
		clientContext.setPortNumber(9800);
		clientContext.setSocketType("CLIENT");
		clientContext.setPermanent("N");
		clientContext.setTraceLevel(3);
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
	}
	
	public void testAsyn() throws Exception{
		// execute client adapter
		client.start().join();
		
		System.out.println("<SEND> hello");
		// No response type is set on this context, unlike the ASYN tests, and the cast shows the
		// call is expected to wait and return the reply bytes.
		byte[] result = (byte[])client.sendMessage("hello################################");		// will be blocked
		
		client.stop().join();
	}
	
	public static void main(String args[]) throws Exception {
		BlockingTest t = new BlockingTest();
		t.setUp();

		t.testAsyn();

		t.tearDown();
	}

}
