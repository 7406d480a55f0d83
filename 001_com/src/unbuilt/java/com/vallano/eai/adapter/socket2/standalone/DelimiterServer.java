/*
 * Starts three adapters in one process to exercise a delimiter-framed connection: an HTTP adapter
 * on localhost:8282, a DELIMITER server on localhost:20001, and a DELIMITER client that uses the
 * same delimiter and port. The server's request processor prints each received message with a
 * timestamp and returns it unchanged. Each adapter is built by filling a fresh
 * SocketAdapterContext and passing it to SocketAdapterFactory, and the same two local variables
 * are reused for every adapter. After the client's start is joined, the client is looked up from
 * SocketAdapterManager by group and name, and one message is sent through it.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * Long Length Delimiter 테스트를 위한 에코 클라이언트/서버
 *
 */
public class DelimiterServer {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		///////////////////////////////////////
        // embedded web server for async test
        ///////////////////////////////////////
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
		
        ///////////////////////////////////////
        // server
        ///////////////////////////////////////
        context = new SocketAdapterContext();
        context.setAdapterGroupName("EchoAdapterGroup");
        context.setAdapterName("EchoServerAdapter" + CODE);
        context.setProtocol("DELIMITER");
        // Server and client must carry the identical delimiter string, because the same value
        // marks where a message ends on both sides of port 20001.
        context.setDelimiter("0x1C0x1D0x1C");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        context.setPortNumber(20001);
        context.setPermanent("N");
        context.setResponseType("SYNC");
        context.setTimeout(60);	// 60s
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);
        // Echo handler: whatever bytes arrive are logged and then returned as the response, so the
        // client gets back its own message.
        context.setRequestProcessor(new IRequestProcessor() {
			
			@Override
			public byte[] handle(byte[] request) throws Exception {

				// new String(request) decodes with the platform default charset, so non-ASCII
				// bytes may print differently from how they were sent.
				System.out.println("[" + TimeUtil.formatDate(System.currentTimeMillis()) + "] <RECV> '" + new String(request) + "'");
				return request;
			}
		});
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		CODE = "DELIMITER";
		
		////////////////////////////////////////
		// client
		////////////////////////////////////////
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
        context.setTimeout(60);	// 60s
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Joining on what start() returns holds main until the client's start has completed, so
		// the lookup and send below do not run ahead of it; the two servers above are started
		// without waiting.
		adapter.start().join();
		
		// Looks the client up under the group and name it was configured with; "EchoClientAdapter"
		// + CODE gives "EchoClientAdapterDELIMITER".
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		
		ByteMessage b = new ByteMessage();
		b.append("acmecobg@LS2  bg      INSQLBogwan/Bank_BK09_S01.sql^_20^_000514^_^=]".getBytes());
		// The return value of sendMessage is not used here, so the echo shows up only in the
		// server's print.
		client.sendMessage(b.getBytes());
	}
}
