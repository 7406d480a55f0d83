/*
 * Starts an HTTP adapter on port 30700 and, for the EBE code, an inbound server on localhost:10001
 * and an outbound client to localhost:10002, both in group "EBEAdapterGroup". Both use the same
 * 4-character CHAR length header at offset 0 with llInclude "Y", and both respond asynchronously;
 * only the server has a script.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoNSGServer {
	
	
	public static void main( String[] args ) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		String CODE = "";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		// Port 30700 keeps this HTTP adapter off the 8282 used by the other standalone servers.
		context.setPortNumber(30700);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		CODE = "EBE";
		context = new SocketAdapterContext();
		context.setAdapterGroupName(CODE + "AdapterGroup");
		context.setAdapterName("ServerAdapter");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(10001);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlOffsetExclude("N");
		context.setLlInclude("Y");
		
		context.setResponseType("ASYN");
		// The server timeout is 30, half the 60 used by the client below.
		context.setTimeout(30);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		// Resolves to "groovy/asyn.EBE.groovy".
		context.setScript("groovy/asyn." + CODE + ".groovy");
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// The client shares the group name but connects to port 10002, not to the server's 10001,
		// so the two adapters started here are not connected to each other.
		context = new SocketAdapterContext();
		context.setAdapterGroupName(CODE + "AdapterGroup");
		context.setAdapterName("ClientAdapter");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(10002);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlOffsetExclude("N");
		context.setLlInclude("Y");
		
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
	}
	
	
}
