/*
 * Connects to a remote LAW-protocol server and prints its reply to a single request. An HTTP admin
 * adapter is started on port 8282 first. Then an IOBOUND LAW client with SYNC responses is
 * started, and its start is joined before use. The client is looked up again through the adapter
 * manager by group and name. A message is assembled from a text prefix plus two single bytes and
 * sent, and the reply bytes are printed as a string.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class LawClient {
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
		
		// law client
		CODE = "LAW";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");		
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("LAW");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("172.31.32.111");
		context.setPortNumber(20007);
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// The join on what start() returns completes before the lookup and send below run.
		adapter.start().join();
		
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		// Chunks appended to s2 are sent as the single array that s2.getBytes() returns.
		ByteMessage s2 = new ByteMessage();
		s2.append("BGASYN                PGIDBG411   2020160308155935000000000514\u001d\u001c".getBytes());
		s2.append((byte)29);
		s2.append((byte)28);
		
		// The byte[] cast relies on the SYNC response type; printing decodes with the platform
		// default charset.
		byte[] response = (byte[]) client.sendMessage(s2.getBytes());
		System.out.println(new String(response));
	}
}
