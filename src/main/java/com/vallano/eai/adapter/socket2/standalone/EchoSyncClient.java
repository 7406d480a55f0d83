/*
 * Starts an HTTP adapter on localhost:8283 and a synchronous outbound FIXED_LENGTH_HEADER client
 * to localhost:43001, then sends one message and prints the reply. Its group, port, four-byte BIN
 * length field and polling settings match the server started by EchoSyncServer. Its HTTP port
 * differs from that file's 8282, so both can run on one host.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoSyncClient {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		/////////////////////////////////////
		// embedded web server for sync test
		/////////////////////////////////////
		String CODE = "";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(8283);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
        
		CODE = "TST";
		
		///////////////////////////////////////
		// client
		///////////////////////////////////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "SyC");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(43001);
		context.setLlFieldType("BIN");
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setLlInclude("N");
		context.setTimeout(60);	// 60s
		// Processor handed to the client adapter; when it is called is decided inside the adapter.
		context.setRequestProcessor(new ToUpperRequestProcessor());
		context.setMaxConnection(10);
		context.setMaxThread(10);
		
		context.setPollingUse("Y");
		context.setPollingRequest("");
		// Polling options are set to the same values as in EchoSyncServer.
		context.setPollingOneway("Y");
		
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Joined so that the send below starts only after the client's start has completed.
		adapter.start().join();
		
		ByteMessage b = new ByteMessage();
		// The payload is "hello" followed by the two characters with codes 29 and 28.
		b.append(("hello" + (char)29 + (char)28).getBytes());
		
		// The result of sendMessage is cast to byte[] and printed using the platform default
		// charset.
		byte[] r = (byte[]) adapter.sendMessage(b.getBytes());
		
		System.out.println("response : " + new String(r));
	}
}
