/*
 * Drives an SSL-enabled fixed-length-header client adapter: setUp builds it for localhost:9601,
 * starts it and waits on the start future, the test sends one message, and tearDown stops it,
 * waits, then prints the adapter manager.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;

import junit.framework.TestCase;

public class SslProtocolTest extends TestCase {

	SocketAdapterContext context;
	ISocketAdapter server;
	ISocketAdapter client;

	@Override
	public void setUp() throws Exception {
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("SslAdapterGroup");
		context.setAdapterName("SslClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9601);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		// The message length is read as four characters starting at offset 0.
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		
		context.setSslUse("Y");
		context.setSslCertStore("bogus.cert");
		context.setSslCertPassword("boguspw");

		client = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = client.start();
		future.join();
	}

	@Override
	public void tearDown() throws Exception {
		client.stop().join();
		System.out.println(SocketAdapterManager.getInstance());
	}

	public void testSslProtocol() throws Exception {
		client.sendMessage("hello".getBytes());
	}

	/**
	 * Runs setUp, the test and tearDown in order without a JUnit runner, so an exception in the
	 * test skips tearDown.
	 */
	public static void main(String[] args) throws Exception {
		SslProtocolTest t = new SslProtocolTest();
		t.setUp();
		t.testSslProtocol();
		t.tearDown();
	}

}
