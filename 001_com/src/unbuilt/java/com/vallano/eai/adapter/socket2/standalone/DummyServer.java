/*
 * Starts an HTTP adapter on localhost:8282 and two inbound FIXED_LENGTH_HEADER servers on ports
 * 20001 and 20002. The two servers are configured identically except for port and names. Neither
 * server is given a request processor or a script, and main returns right after the last start().
 * Group and adapter names are built from CODE, so each server gets its own name pair.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * 전문에 대해 아무응답도 하지 않는 더미 테스트 서버
 *
 */
public class DummyServer {

	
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
        
		// With CODE "CDN1" the names become "DummyCDN1AdapterGroup" and "DummyCDN1AsS"; the second
		// block repeats this with "CDN2".
		CODE = "CDN1";
		
        ///////////////////////////////////////
        // server
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setAdapterGroupName("Dummy" + CODE + "AdapterGroup");
        context.setAdapterName("Dummy" + CODE + "AsS");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        // Host name "*" is passed as is, unlike the "localhost" used for the HTTP adapter; how it
        // is bound is decided inside the adapter.
        context.setHostName("*");
        context.setPortNumber(20001);
        // Length-field settings: CHAR type, offset 0, four characters; the second server uses the
        // same values, so one client framing fits both ports.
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
        
		CODE = "CDN2";
		
        ///////////////////////////////////////
        // server
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setAdapterGroupName("Dummy" + CODE + "AdapterGroup");
        context.setAdapterName("Dummy" + CODE + "AsS");
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        // Only port 20002 and the CDN2 names differ from the first server; both are permanent ASYN
        // inbound servers allowing five connections.
        context.setPortNumber(20002);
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
	}
}
