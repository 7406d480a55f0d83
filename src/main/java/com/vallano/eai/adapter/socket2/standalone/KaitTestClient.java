/*
 * Starts the HTTP admin adapter on port 8282, then a KAIT inbound server on localhost:20001 whose
 * handling is given by a Groovy script, then a KAIT outbound client to the same port in a separate
 * adapter group. It then fetches the client from SocketAdapterManager and sends one 31-byte sample
 * message. None of the start futures is joined, so the send follows the start calls without
 * waiting on either the server or the client.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class KaitTestClient {

	public static void main(String[] args) throws Exception {
		System.out.println(">>>>> START KaitTestClient >>>>> ");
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

	    
	    
	    
		CODE = "KAIT";
		// SERVER
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		// With CODE set to KAIT, the server is named EchoServerAdapterKAIT.
		context.setAdapterName("EchoServerAdapter"+ CODE);
		context.setProtocol("KAIT");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(20001); 
		context.setPermanent("N");
		// The receive payload length is 31. The sample message sent below is KAIT (4) + 000001 (6)
		// + I (1) + eight digits + ABCD (4) + seven spaces + a newline, which makes 31 bytes.
		context.setRecvPayloadLength(31);		
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);	
		context.setMaxThread(10);
		
		// 로그레벨 지정 가능
		context.setTraceLevel(3);
		
		// The script path resolves to groovy/sync.KAIT.groovy.
		context.setScript("groovy/sync." + CODE + ".groovy");

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		
		
		
		
		// This reassigns the same value, so the client name keeps the KAIT suffix.
		CODE = "KAIT";
		// CLIENT
		context = new SocketAdapterContext();
		// The client sits in KaitAdapterGroup rather than EchoAdapterGroup, and the lookup before
		// the send must use this group.
		context.setAdapterGroupName("KaitAdapterGroup");
		context.setAdapterName("KaitClientAdapter"+ CODE);
		context.setProtocol("KAIT");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(20001); 
		context.setPermanent("N");
		// Both ends use SYNC, which differs from the ASYN pair in the fixed-header runner.
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);	
		context.setMaxThread(10);
		
		// 로그레벨 지정 가능
		context.setTraceLevel(3);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		
		
		
		
		// SEND MESSAGE
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("KaitAdapterGroup", "KaitClientAdapter"+ CODE);
		ByteMessage b = new ByteMessage();
		b.append("KAIT000001I20210127ABCD       \n".getBytes());
		// The value returned by sendMessage is discarded.
		client.sendMessage(b.getBytes());
	}
}
