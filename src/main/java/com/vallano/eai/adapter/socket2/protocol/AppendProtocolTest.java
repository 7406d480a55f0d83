/*
 * Integration test that brings up an HTTP admin adapter on port 8282, then an APPEND server and an
 * APPEND client on port 9805, and sends a long message from the client to the server. setUp builds
 * each adapter from a fresh SocketAdapterContext through SocketAdapterFactory and joins on
 * start(), so each one is up before the next is built; the client needs the server already
 * listening on the same port. tearDown stops them in reverse order and prints the
 * SocketAdapterManager state.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;

import junit.framework.TestCase;

public class AppendProtocolTest extends TestCase {

	SocketAdapterContext context;
	/**
	 * Holds the HTTP adapter; setUp builds it through a local variable and then assigns it here so
	 * tearDown can stop it.
	 */
	ISocketAdapter adapter;
	ISocketAdapter adapterServer;
	ISocketAdapter adapterClient;
	
	@Override
	public void setUp() throws Exception {
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(8282);
		context.setMaxConnection(10);
		context.setTimeout(60);
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTraceLevel(0);
		// Joining the thread returned by start() makes setUp wait until this adapter has finished
		// starting before the next one is created.
		ISocketAdapter httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		httpAdapter.start().join();
		adapter = httpAdapter;

		// create APPEND adapter 
		context = new SocketAdapterContext();
		// A new context object per adapter keeps one adapter's settings out of the next, since the
		// field is reassigned rather than cleared.
		context.setProtocol("APPEND");

		context.setAdapterGroupName("AppendAdapterServerGroup");
		context.setAdapterName("AppendAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(9805);
		context.setResponseType("ASYN");
		context.setTimeout(10);
		context.setMaxConnection(1);
		// These length-field settings (4 CHAR characters at offset 0) are repeated unchanged for
		// the client below, so both ends read the frame the same way.
		context.setLlFieldInclude("N");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldType("CHAR");
		context.setLlInclude("Y");
		context.setPermanent("Y");
		
		// Head and tail markers are passed as hex-notation strings; the client is given the same
		// pair.
		context.setAppendHead("0x02");
		context.setAppendTail("0x03");
		
		context.setTraceLevel(3);
		adapterServer = SocketAdapterFactory.createSocketAdapter(context);
		adapterServer.start().join();
		
		context = new SocketAdapterContext();
		context.setProtocol("APPEND");

		context.setAdapterGroupName("AppendAdapterClientGroup");
		context.setAdapterName("AppendAdapter");
		context.setBoundUsage("IOBOUND");
		// Only the socket type, host and group name differ from the server; port 9805 makes it
		// connect to the server started above.
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9805);
		context.setResponseType("ASYN");
		context.setTimeout(10);
		context.setMaxConnection(1);
		context.setLlFieldInclude("N");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldType("CHAR");
		context.setLlInclude("Y");
		context.setPermanent("Y");
		
		context.setAppendHead("0x02");
		context.setAppendTail("0x03");
		
		context.setTraceLevel(3);
		adapterClient = SocketAdapterFactory.createSocketAdapter(context);
		adapterClient.start().join();

		
	}

	@Override
	public void tearDown() throws Exception {
		// Stopping the client first, then the server, then the HTTP adapter reverses setUp, so the
		// client is gone before the server closes.
		adapterClient.stop().join();
		adapterServer.stop().join();
		adapter.stop().join();
		
		System.out.println(SocketAdapterManager.getInstance());
	}
	
	/**
	 * Sends the same message twice over one client; its first four characters, "2000", fall in the
	 * 4-character length field configured at offset 0.
	 */
	public void testBinProtocol() throws Exception {
		String message = "2000hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345hello12345helloXXXXX";
		
		adapterClient.sendMessage(message);
		adapterClient.sendMessage(message);
	}
	
	/**
	 * Runs setUp and the test outside JUnit, without calling tearDown.
	 */
	public static void main(String[] args) throws Exception {
		AppendProtocolTest t = new AppendProtocolTest();
		t.setUp();
		t.testBinProtocol();
	}
}
