/*
 * Starts an HTTP admin adapter on port 8282, then an inbound server and an outbound client that
 * both use the VARIABLE_LENGTH_HEADER protocol on port 30912 with the same length-field and header
 * settings. It then fetches the client from SocketAdapterManager by group and adapter name and
 * sends one sample message. Only the client's start future is joined, so the send waits for the
 * client's start but not for the server's. Each adapter gets a new context object, while the local
 * variables are reused.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class FixHeaderWithoutLLTestServer {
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

		
		
		
		CODE = "FIXHEADER";
		//SERVER
	    context = new SocketAdapterContext();
	    context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
	    context.setAdapterName("Echo" + CODE + "AsS");
	    context.setProtocol("VARIABLE_LENGTH_HEADER");	 
	    context.setBoundUsage("INBOUND");
	    context.setSocketType("SERVER");
	    context.setPortNumber(30912); 
	    
	    // The length field is 5 characters at offset 10. In the sample message sent below, those
	    // characters are 00036.
	    context.setLlFieldInclude("Y");
	    context.setLlFieldLength(5);
	    context.setLlFieldOffset(10); 
	    context.setLlFieldType("CHAR");  
	    context.setLlInclude("Y");
	    context.setLlOffsetExclude("N");

	    context.setResponseType("ASYN");
	    context.setTimeout(60);	   
	    // With a 50-byte header, the sample splits into a 50-character prefix and a 36-character
	    // tail (26 letters plus 10 digits), which matches the 00036 held in the length field.
	    context.setRecvHeaderLength(50);
	    context.setSendHeaderLength(50);  	    
	    context.setMaxConnection(10);	 
	    context.setMaxThread(10);
	    context.setTraceLevel(3);
	    
		// The server's start future is not waited on.
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		
		//CLIENT
	    context = new SocketAdapterContext();
	    // These group and adapter names must match the lookup strings used before the send, or the
	    // lookup will not find this client.
	    context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
	    context.setAdapterName("Echo" + CODE + "AsC");
	    context.setProtocol("VARIABLE_LENGTH_HEADER");	 
	    context.setBoundUsage("OUTBOUND");
	    context.setSocketType("CLIENT");
	    context.setHostName("localhost");
	    context.setPortNumber(30912); 
	    
	    context.setLlFieldInclude("Y");
	    context.setLlFieldLength(5);
	    context.setLlFieldOffset(10); 
	    context.setLlFieldType("CHAR");  
	    context.setLlInclude("Y");
	    context.setLlOffsetExclude("N");

	    context.setResponseType("ASYN");
	    context.setTimeout(60);	   
	    context.setRecvHeaderLength(50);
	    context.setSendHeaderLength(50);  	    
	    context.setMaxConnection(10);	 
	    context.setMaxThread(10);
	    context.setTraceLevel(3);
	    
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Joining here holds main until the client's start completes, before the message is sent.
		adapter.start().join();
		
		
		// SEND MESSAGE
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("Echo" + CODE + "AdapterGroup", "Echo" + CODE + "AsC");
		ByteMessage b = new ByteMessage();
		b.append("01234567890003656789012345678901234567890123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".getBytes());
		// The response type is ASYN, and the value returned by sendMessage is not used.
		client.sendMessage(b.getBytes());

	}
}
