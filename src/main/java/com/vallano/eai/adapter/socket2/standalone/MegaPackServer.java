/*
 * Runs a MEGAPACK server and client in one process and sends one message, mixing text and raw
 * bytes, from the client to the server. The INBOUND server listens on localhost port 20001 and
 * hands traffic to groovy/async.MEGAPACK.groovy. The OUTBOUND client connects to the same host and
 * port. Both use permanent connections, ASYN responses, one connection and one thread. Only the
 * client's start is joined, after which the client is looked up by group and name and the message
 * is sent without reading a reply.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class MegaPackServer {
	public static void main(String[] args) throws Exception {
		
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		String CODE = "";
		
		// admin adapter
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
		
		// megapack adapter
		CODE = "MEGAPACK";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("MEGAPACK");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(20001);
		context.setPermanent("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		// With CODE set to MEGAPACK the path resolves to groovy/async.MEGAPACK.groovy.
		context.setScript("groovy/async." + CODE + ".groovy");
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// megapack client
		CODE = "MEGAPACK";		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("MEGAPACK");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(20001);
		context.setPermanent("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		// Server and client share EchoAdapterGroup, so the EchoClientAdapter prefix is what
		// selects the client here.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		ByteMessage s2 = new ByteMessage();
		s2.append("acmecobg@LS2  bg      ".getBytes());
		// The (byte) casts are needed because 0xff and 0xef are int literals above 127; as Java
		// bytes they become -1, -1 and -17, and they sit between the two text parts of the
		// message.
		byte[] b = {(byte) 0xff,(byte) 0xff, (byte) 0xef};
		s2.append(b);
		s2.append("INSQLBogwan/Bank_BK09_S01.sql^_20^_000514^_^=]".getBytes());
		client.sendMessage(s2.getBytes());
	}
}
