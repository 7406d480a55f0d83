/*
 * Runs a LAW server and a LAW client in the same process and sends one message from the client to
 * the server. The server listens on localhost port 10001, is driven by groovy/sync.LAW.groovy and
 * replies synchronously. The client targets that same port with a permanent connection and ASYN
 * responses. Both share the group EchoAdapterGroup and differ only by name prefix,
 * EchoServerAdapter versus EchoClientAdapter, so the manager lookup picks out the client. The
 * client's start is joined and the thread sleeps five seconds before sending, and no response is
 * read back.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class LawServer {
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
		
		// law server
		CODE = "LAW";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("LAW");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(10001);
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		context.setScript("groovy/sync." + CODE + ".groovy");
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// law client
		CODE = "LAW";		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("LAW");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(10001);
		context.setPermanent("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		
		// delay
		Thread.sleep(5000);
		
		// Key EchoClientAdapterLAW names the client started just above, not the server, which
		// carries the EchoServerAdapter prefix.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		ByteMessage s2 = new ByteMessage();		
		s2.append("acmecobg@LS2  bg      INSQLBogwan/Bank_BK09_S01.sql^_20^_000514^_^]".getBytes());
		// One byte of value 28 is appended after the text, so the message sent is the string's
		// bytes followed by that single byte.
		s2.append((byte)28);
		client.sendMessage(s2.getBytes());
	}
}
