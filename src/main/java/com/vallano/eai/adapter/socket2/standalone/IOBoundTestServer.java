/*
 * Runs an IOBOUND socket server that answers incoming requests and later pushes a message of its
 * own through the same adapter. After the HTTP admin adapter on port 8282, it starts a
 * FIXED_LENGTH_HEADER server bound to host "*" on port 43010, with requests handed to a
 * ToUpperRequestProcessor. The main thread then waits 30 seconds, sends a greeting through that
 * adapter and prints the bytes it gets back as a string.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class IOBoundTestServer {
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;

		ISocketAdapter adapter = null;
		
		String CODE = "";

		// admin adapter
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
		adapter.start();

		// io adapter
		CODE = "STD";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("IOAdapterGroup");
		context.setAdapterName("IOServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(43010);
		context.setLlFieldType("BIN");
		context.setPermanent("Y");
		context.setLlInclude("N");
		context.setLlFieldInclude("N");
		context.setResponseType("SYNC");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		context.setRequestProcessor(new ToUpperRequestProcessor());
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();

		System.out.println(">> start server");
		// The 30000 ms sleep holds the main thread so that a peer can connect to port 43010 before
		// the server-side send below.
		Thread.sleep(30000);
		String s = "iobound server say hello";
		System.out.println(">> say hello");
		// sendMessage is cast to byte[], which matches the SYNC response type set above; any other
		// returned type would raise ClassCastException here.
		byte[] result = (byte[])adapter.sendMessage(s.getBytes());
		System.out.println(new String(result));
	}
}
