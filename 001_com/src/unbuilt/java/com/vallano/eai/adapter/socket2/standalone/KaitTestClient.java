/*
 * Starts three socket adapters in one process and sends one test message through the last of them.
 * An HTTP server adapter on port 8282 comes first. Next is a KAIT-protocol INBOUND server on
 * localhost port 20001, driven by a Groovy script. Last is a KAIT OUTBOUND client aimed at that
 * same host and port. The client is fetched back from the shared adapter manager by group and
 * name, and the message bytes go out through sendMessage. The server is started before the client
 * because the client connects to the port the server listens on.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class KaitTestClient {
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
		
		// CODE is appended to adapter names and to the script path, so with KAIT the server is
		// named EchoServerAdapterKAIT and loads groovy/sync.KAIT.groovy.
		CODE = "KAIT";

		// kait server
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("KAIT");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(20001);
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		context.setScript("groovy/sync." + CODE + ".groovy");
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// kait client
		CODE = "KAIT";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("KaitAdapterGroup");
		context.setAdapterName("KaitClientAdapter" + CODE);
		context.setProtocol("KAIT");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(20001);
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// The lookup keys must match the group and name set on the client context above,
		// KaitAdapterGroup and KaitClientAdapterKAIT, or a different adapter entry is asked for.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("KaitAdapterGroup", "KaitClientAdapter" + CODE);
		ByteMessage bm = new ByteMessage();
		// getBytes() with no argument encodes with the platform default charset; the payload is
		// plain text ending in a newline.
		bm.append("KAIT000001I20210127ABCD       \n".getBytes());
		client.sendMessage(bm.getBytes());
	}
}
