package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class SessionTestClient {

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
	    // This admin port is 8280, not the 8282 used by the other standalone runners, so this
	    // runner can share a host with them.
	    context.setPortNumber(8280);
	    context.setAckSupport("N");
	    context.setPermanent("N");
	    context.setResponseType("SYNC");
	    context.setTimeout(60);	
	    context.setTraceLevel(0);
	    
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

	    
	    
	    
		CODE = "STD";
		// CLIENT
		context = new SocketAdapterContext();
		context.setAdapterGroupName("STDAdapterGroup");
		context.setAdapterName("STDClientAdapter"+ CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("127.0.0.1");
		context.setPortNumber(20171); 
		context.setPermanent("Y");
		context.setResponseType("SYNC");
		// The length field is read as characters at offset 0 with length 4. The sample message
		// below begins with 0388.
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("Y"); 
		context.setTimeout(60);
		// The client allows up to 2 connections but only 1 thread.
		context.setMaxConnection(2);	
		context.setMaxThread(1);

		// 로그레벨 지정 가능
		context.setTraceLevel(3);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Joining the start future makes sure the client has started before the synchronous send
		// below.
		adapter.start().join();

	
		String send = "0388HDRISO014000050080082200000000000000400000000000800052319141600000105003703700140000000000000000000000000014000020894800000000000972878290000000000                                                                                                                                                                                                                                                                                                                                                                                                                                                                   ";
		
		// With SYNC responses, the returned Object is cast to byte[]. Any other return type would
		// throw ClassCastException here.
		byte[] data = (byte[]) adapter.sendMessage(send.getBytes());
		// Both the send's getBytes and this String conversion use the platform default charset.
		System.out.println(new String(data));
	}
}
