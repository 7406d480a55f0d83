/*
 * Starts a single FIXED_LENGTH_HEADER client adapter toward localhost:9800, looks it up through
 * SocketAdapterManager, sends "hello" and stops it.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;

import junit.framework.TestCase;

public class BinProtocolTest extends TestCase {

	SocketAdapterContext context;
	ISocketAdapter server;
	ISocketAdapter client;

	@Override
	public void setUp() throws Exception {
		
		
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("BinClientAdapterGroup");
		context.setAdapterName("BinClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9800);
		context.setAckSupport("N");
		// A two-byte binary length field at offset 0, with acknowledgements turned off.
		context.setLlFieldType("BIN");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(2);
		context.setResponseType("ASYN");
		
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setPermanent("Y");
		
		context.setTraceLevel(3);

		client = SocketAdapterFactory.createSocketAdapter(context);
		client.start().join();
	}

	@Override
	public void tearDown() throws Exception {
		client.stop();
		
		System.out.println(SocketAdapterManager.getInstance());
	}
	
	public void testBinProtocol() throws Exception {
		// The lookup key joins the group and adapter names set in setUp with a dot, so it has to
		// follow any change to either name.
		ISocketAdapter adapter = SocketAdapterManager.getInstance().getSocketAdapter("BinClientAdapterGroup.BinClientAdapter");
		
		adapter.sendMessage("hello");
		// The adapter is stopped and joined here; tearDown then calls stop() once more without
		// joining.
		adapter.stop().join();
	}
	
	
	public static void main(String[] args) throws Exception {
		BinProtocolTest t = new BinProtocolTest();
		t.setUp();
		t.testBinProtocol();
		t.tearDown();
	}
}
