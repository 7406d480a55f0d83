/*
 * Tests the FIXED_HEADER_SIZE protocol inside one process. After starting an HTTP adapter on
 * localhost:8282, it starts an outbound client to localhost:52001 and an inbound server on port
 * 52001. Both use a 167-byte header and a seven-character CHAR length field at offset 40. It then
 * sends one sample message through the client, and the server passes messages to
 * "groovy/asyn.FHS.groovy". Neither start is joined before the send.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class FixedHeaderSizeServer {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		/////////////////////////////////////
		// embedded web server for async test
		/////////////////////////////////////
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
        
		CODE = "FHS";
		
        ///////////////////////////////////////
        // client
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_HEADER_SIZE");
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(52001);
        context.setLlFieldType("CHAR");
        // Client and server must agree on offset 40, length 7 and llInclude "Y", or the two sides
        // would read the length from different bytes.
        context.setLlFieldOffset(40);
        context.setLlFieldLength(7);
        context.setLlInclude("Y");
        context.setResponseType("ASYN");
        context.setTimeout(60);	// 60s
        context.setMaxConnection(5);
        context.setPermanent("Y");
        // Header size 167 is set to the same value on both sides.
        context.setHeaderSize(167);
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
        
		///////////////////////////////////////
        // AsyncAdapter
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_HEADER_SIZE");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(52001);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(40);
        context.setLlFieldLength(7);
        context.setLlInclude("Y");
        context.setResponseType("ASYN");
        context.setTimeout(60);	// 60s
        context.setMaxConnection(5);
        context.setPermanent("Y");
        context.setHeaderSize(167);
        context.setScript("groovy/asyn." + CODE + ".groovy");
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
        
		// The lookup uses the group and name set above, "EchoFHSAdapterGroup" and "EchoFHSAsC".
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("Echo" + CODE + "AdapterGroup", "Echo" + CODE + "AsC");
		ByteMessage b = new ByteMessage();
		// In this sample, characters 0 to 19 are zeros, and 20 to 29 and 30 to 39 are two
		// space-padded ten-character fields. Characters 40 to 46, where the length field is
		// configured, hold "0000000".
		b.append("00000000000000000000BKGWUTH   NETXX     0000000PTSAPP20190317120000                                                                                                    TEST1".getBytes());

		client.sendMessage(b.getBytes());
	}

}
