/*
 * Starts an HTTP adapter on 8282 and a DELIMITER-protocol echo server on localhost:20001. It then
 * starts a client adapter with the same delimiter and port and sends one sample message through
 * it. The client's start is joined before it is looked up in SocketAdapterManager, by the group
 * and name set on its context, and used to send.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class DelimiterServer {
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
		
		
		CODE = "DELIMITER";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoServerAdapter" + CODE);
		context.setProtocol("DELIMITER");
		// The delimiter is given as text, and the client below repeats it exactly, so both ends
		// are configured alike.
		context.setDelimiter("0x1C0x1D0x1C");
		
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(20001);
		
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		// Resolves to "groovy/sync.DELIMITER.groovy"; the client context below sets no script.
		context.setScript("groovy/sync." + CODE + ".groovy");
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		
		CODE = "DELIMITER";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("DELIMITER");
		context.setDelimiter("0x1C0x1D0x1C");
		
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(20001);

		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// join waits on what start returns, so the lookup and the send that follow run only after
		// it completes.
		adapter.start().join();


		// The lookup keys must match the group "EchoAdapterGroup" and the name
		// "EchoClientAdapterDELIMITER" set on the client context.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);

		ByteMessage b = new ByteMessage();
		// The payload is turned into bytes with the platform default charset, and no delimiter is
		// appended here.
		b.append("sampleid@LS2  bg      INSQLBogwan/Bank_BK09_S01.sql^_20^_000514^_^=]".getBytes());

		client.sendMessage(b.getBytes());
		

	}
}
