/*
 * Starts an HTTP adapter on localhost:8282 and a synchronous inbound FIXED_LENGTH_HEADER server on
 * port 43001, whose messages go to the Groovy script "groovy/sync.TST.groovy". It is the
 * counterpart of EchoSyncClient: both use the group "EchoTSTAdapterGroup", a four-byte BIN length
 * field, llInclude "N" and the same polling settings.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoSyncServer {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		/////////////////////////////////////
		// embedded web server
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
        
		CODE = "TST";
		
        ///////////////////////////////////////
        // server
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        // With CODE "TST" the name becomes "EchoTSTSyS", ending in SyS where the client's name
        // ends in SyC.
        context.setAdapterName("Echo" + CODE + "SyS");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        // No host name is set here, unlike the client, which targets localhost.
        context.setPortNumber(43001);
        context.setLlFieldType("BIN");
        context.setLlFieldLength(4);
        context.setResponseType("SYNC");
        context.setLlInclude("N");
        context.setTimeout(60);	// 60s
        // Unlike the client, no request processor is set; a script path is given instead.
        context.setScript("groovy/sync." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        
        context.setPollingUse("Y");
		context.setPollingRequest("");
		context.setPollingOneway("Y");
		
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		// main returns after this start(); nothing here waits on or stops the adapters.
		adapter.start();
        
	}

}
