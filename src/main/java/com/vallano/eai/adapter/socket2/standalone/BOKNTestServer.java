/*
 * Starts four adapters in one process: an HTTP adapter on localhost:8282, an outbound
 * FIXED_LENGTH_HEADER server on localhost:53002, and two inbound FIXED_LENGTH_HEADER servers on
 * ports 53001 and 53005. The two inbound servers hand messages to Groovy scripts. CODE changes
 * from "BOK" to "BOKT" between the two inbound servers, which changes their group name and script
 * path, while the adapter name "EchoInAsS" stays the same. BOKNTestClient sends to the 53005
 * server.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class BOKNTestServer {
	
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
        
		// CODE "BOK" yields the group "EchoBOKAdapterGroup" for the next two adapters and the
		// script "groovy/asyn.BOK.groovy".
		CODE = "BOK";
		
        ///////////////////////////////////////
        // server
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        // This outbound server shares its group with the inbound server below; it is started but
        // is given no script or processor here.
        context.setAdapterName("EchoOuAsS");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        context.setPortNumber(53002);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);
        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setResponseType("ASYN");
        context.setTimeout(60);	// 60s
        context.setMaxConnection(5);
        context.setPermanent("Y");
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
        
		///////////////////////////////////////
        // AsyncAdapter
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        // No host name, length-field offset or field-include flag is set for the inbound servers,
        // so those keep whatever defaults SocketAdapterContext has.
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("EchoInAsS");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(53001);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(4);
        context.setResponseType("ASYN");
        context.setLlInclude("N");
        context.setTimeout(60);	// 60s
        // The script path is derived from CODE, so each inbound server loads its own file.
        context.setScript("groovy/asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
        
		// Switching CODE gives the group "EchoBOKTAdapterGroup"; since the adapter name repeats,
		// only the group tells the two inbound servers apart.
		CODE = "BOKT";
		
		///////////////////////////////////////
        // AsyncAdapter
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("EchoInAsS");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        // Port 53005 is the one BOKNTestClient connects to.
        context.setPortNumber(53005);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(4);
        context.setResponseType("ASYN");
        context.setLlInclude("N");
        context.setTimeout(60);	// 60s
        context.setScript("groovy/asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
	}

}
