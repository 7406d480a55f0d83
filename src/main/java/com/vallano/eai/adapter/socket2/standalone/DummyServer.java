/*
 * Starts the admin HTTP adapter on 8282 and one inbound asynchronous server for the CDN1 code on
 * port 30777. The server is named "DummyCDN1AsS" in group "DummyCDN1AdapterGroup".
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class DummyServer {

	public static void main(String[] args) throws Exception {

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
		context.setPortNumber(8282);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		
		CODE = "CDN1";

		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Dummy"+CODE+"AdapterGroup");
		context.setAdapterName("Dummy"+CODE+"AsS");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		// The host is "*" rather than localhost. Frames use a 4-character CHAR length field at
		// offset 0, with both include flags set to "N".
		context.setHostName("*");
		context.setPortNumber(30777);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(5);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		
		// No script is set on this context, unlike the echo servers started by the other
		// standalone classes.
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		//////////////////////////////////////////////////////////////

		CODE = "CDN2";
	}

}
