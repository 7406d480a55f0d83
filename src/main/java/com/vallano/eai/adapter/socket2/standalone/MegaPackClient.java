/*
 * Starts two MEGAPACK client adapters against one remote host, one for each direction, after the
 * HTTP admin adapter on port 8282. The INBOUND client on port 32611 hands incoming traffic to
 * groovy/async.SKIP.groovy. The OUTBOUND client on port 32601 sets idle and polling timeouts and
 * turns polling on. Both use permanent connections, ASYN responses, one connection and one thread,
 * and each start is joined before the next step. After a two-second pause the outbound adapter is
 * looked up by group and name and a small ByteMessage is built.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class MegaPackClient {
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
		CODE = "MEGAPACK-RECV";		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");		
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("MEGAPACK");
		context.setBoundUsage("INBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("203.0.113.10");
		context.setPortNumber(32611);
		context.setPermanent("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		// Unlike other script paths in these launchers, this one does not use CODE, so changing
		// CODE leaves it at async.SKIP.
		context.setScript("groovy/async.SKIP.groovy");
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		
		//megapack adapter
		CODE = "MEGAPACK-SEND";		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");		
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("MEGAPACK");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("203.0.113.10");
		context.setPortNumber(32601);
		context.setPermanent("Y");
		// Compared with the outbound client in MegaPackSendClient, this one sets idle timeout 80
		// instead of 60 and adds a polling timeout of 70 with polling switched on.
		context.setIdleTimeout(80);
		context.setPollingTimeout(70);
		context.setResponseType("ASYN");
		context.setPollingUse("Y");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
	
		// delay
		Thread.sleep(2000);
		
		// CODE still holds MEGAPACK-SEND here, so the lookup key is
		// EchoClientAdapterMEGAPACK-SEND, the outbound adapter.
		SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		ByteMessage s2 = new ByteMessage();
		s2.append("ABCDEFG".getBytes());
	}
}
