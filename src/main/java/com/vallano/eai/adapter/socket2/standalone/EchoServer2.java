/*
 * Starts three adapters from one main method: an HTTP server on port 3650, a fixed-length-header
 * server on 3651, and a fixed-length-header client on 3652 with polling set to "Y". Each block
 * fills a fresh SocketAdapterContext, hands it to SocketAdapterFactory and calls start. The
 * context and adapter variables are reused, so only the last adapter is still referenced here.
 * CODE is set before a block and feeds that block's group name, adapter name and script name.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoServer2 {

	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		String CODE = "";

		/**
		 * HTTP Server
		 */
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(3650);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		
		context.setMaxConnection(50);
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// The future that start returns is dropped, so main moves on to the next block without
		// waiting for this adapter to finish starting.
		adapter.start();

		/**
		 * UCC Server
		 */
		CODE = "UCC";
		context = new SocketAdapterContext();
		// With CODE set to "UCC", this gives "EchoUCCAdapterGroup". The next line gives
		// "EchoUCCSyS", and the script becomes "sync.UCC.groovy".
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "SyS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(3651);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setResponseType("SYNC");
		context.setLlInclude("Y");
		context.setTimeout(60);
		context.setScript("sync."+CODE+".groovy");
		
		context.setMaxConnection(100);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/**
		 * UEB Client
		 */
		CODE = "UEB";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "SyC");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setPortNumber(3652);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setResponseType("SYNC");
		context.setLlInclude("Y");
		context.setTimeout(60);
		context.setScript("sync."+CODE+".groovy");
		context.setMaxConnection(5);
		context.setMaxThread(1);
		context.setPollingUse("Y");
		context.setPollingRole("RECEIVER");
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// main returns right after this call without stopping any adapter. The JVM stays up only
		// while threads begun by the adapters keep it alive.
		adapter.start();
		
	}

}
