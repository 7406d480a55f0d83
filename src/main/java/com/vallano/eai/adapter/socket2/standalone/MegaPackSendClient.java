/*
 * Opens one outbound MEGAPACK client to a remote host on port 29516 and sends a single fixed-text
 * message through it. The HTTP admin adapter on port 8282 is started first. The MEGAPACK client
 * uses a permanent connection, ASYN responses, idle timeout 60, and one connection and one thread.
 * Its start is joined and the thread sleeps two seconds. The adapter is then fetched back from the
 * manager by group and name before sendMessage is called, and the return value is not read.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class MegaPackSendClient {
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
		
		//megapack adapter
		CODE = "MEGAPACK-SEND";		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");		
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("MEGAPACK");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("203.0.113.11");
		context.setPortNumber(29516);
		context.setPermanent("Y");
		context.setIdleTimeout(60);
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
	
		// delay
		Thread.sleep(2000);
		
		// Key EchoClientAdapterMEGAPACK-SEND must equal the name set on the context above for this
		// lookup to reach the adapter just started.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		ByteMessage s2 = new ByteMessage();
		s2.append("F13                    FT0024NICE_BADEWSN2_F12.160310    ".getBytes());
		// The result of sendMessage is discarded, in line with the ASYN response type set on this
		// client.
		client.sendMessage(s2.getBytes());
	}
}
