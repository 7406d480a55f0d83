/*
 * Starts nine adapters from one main method: an HTTP server on port 9000, two fixed-length-header
 * servers sharing EchoAdapterGroup, a CDN client and server pair in one group, and servers for
 * RMS, TSA, VCA and MYB that each name a script under ./groovy. Each block fills a fresh context,
 * hands it to SocketAdapterFactory and calls start without joining the returned future. After a
 * 20-second pause, main looks up the MYB group through SocketAdapterManager. It then sends that
 * group two empty messages and three "TEST" messages, ten seconds apart.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoServer3 {

	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		// CODE is reassigned before each named block, and the block builds its group name, adapter
		// name and script path from it.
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
		context.setPortNumber(9000);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		
		context.setMaxConnection(50);
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// None of the futures from start are joined in this method. The adapters therefore come up
		// while main keeps building contexts, and the sleep near the end is the only wait before
		// the first lookup.
		adapter.start();

		/**
		 * FIXED LENGTH HEADER Type 	Echo Server
		 */
		CODE = "STD";
		context = new SocketAdapterContext();
		// This block and the IOH block below both use "EchoAdapterGroup". They differ only in
		// adapter name, port (9999 against 9997), LlInclude ("Y" against "N") and script.
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(9999);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setLlFieldOffset(0);
		context.setLlInclude("Y");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		
		context.setMaxConnection(10);
		context.setMaxThread(10);
		// With CODE "STD" this becomes "./groovy/sync.STD.groovy". The path is relative, so it
		// resolves against the working directory the process starts in.
		context.setScript("./groovy/sync."+CODE+".groovy");
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		/**
		 * FIXED LENGTH IOH Type Echo Server 
		 */
		CODE = "IOH";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(9997);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setLlFieldOffset(0);
		context.setLlInclude("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setScript("./groovy/sync."+CODE+".groovy");
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		

		/**
		 * FIXED LENGTH HEADER Type Asynchronious	CDN Server
		 */
		CODE = "CDN";
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "AsC");
		context.setBoundUsage("OUTBOUND");
		// This is the only CLIENT socket started here; it targets port 3402 on the local host. It
		// sets no script and sets Permanent to "Y", where the HTTP block sets "N".
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(3402);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(5);
		context.setPermanent("Y");
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		// CODE still holds "CDN", so this server gets the same group, "EchoCDNAdapterGroup", as
		// the client above, with adapter name "EchoCDNAsS".
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		// The pair splits its usage: the client above is OUTBOUND on 3402, and this server is
		// INBOUND on 3403 with script "./groovy/asyn.CDN.groovy".
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(3403);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setScript("./groovy/asyn."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/**
		 * FIXED LENGTH HEADER Type 	RMS
		 */
		CODE = "RMS";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "SyS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(3503);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setResponseType("SYNC");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setScript("./groovy/sync."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/**
		 * FIXED LENGTH HEADER Type Asynchronious 	TSA
		 */
		CODE = "TSA";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(8888);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setScript("./groovy/asyn."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/**
		 * FIXED LENGTH HEADER Type Asynchronious	VCA
		 */
		CODE = "VCA";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(3605);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(8);
		context.setResponseType("ASYN");
		context.setLlInclude("Y");
		context.setLlFieldInclude("Y");
		context.setTimeout(60);
		context.setScript("./groovy/asyn."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();			

		/**
		 * FIXED LENGTH HEADER Type Asynchronious	MYB
		 */
		CODE = "MYB";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
		context.setAdapterName("Echo" + CODE + "AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(3608);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setLlFieldInclude("N");
		context.setTimeout(60);
		context.setScript("./groovy/asyn."+CODE+".groovy");
		// MYB allows one connection and one thread, while every other fixed-length-header server
		// in this method sets 10 and 10.
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();	
		
		// The wait is 20000 ms, or 20 seconds. It is the only pause between the unjoined starts
		// and the lookup below.
		Thread.sleep(20000);
		
		// The key matches the group name built at the MYB block from "Echo" + "MYB" +
		// "AdapterGroup".
		ISocketAdapter socket = SocketAdapterManager.getInstance().getSocketAdapter("EchoMYBAdapterGroup");
		for (int i = 0; i < 2; i++) {
			// Empty Message
			socket.sendMessage("".getBytes());
			Thread.sleep(10000);
		}
		for (int i = 0; i < 3; i++) {
			// Normal Message
			socket.sendMessage("TEST".getBytes());
			Thread.sleep(10000);
		}

	}

}
