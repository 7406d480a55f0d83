/*
 * Starts an HTTP admin adapter on localhost port 8282, then a delimiter-protocol outbound client
 * adapter aimed at localhost port 20001, and sends one message through it. The client is started
 * and joined first. Only afterwards is it looked up again by group and name through
 * SocketAdapterManager and handed the bytes of a fixed greeting built in a ByteMessage.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class NewLineClient {

	public static void main(String[] args) throws Exception {

		// Admin 어댑터 설정.
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;

		// Client Adapter 설정.
		String CODE = "";

		/* Admin 어댑터 */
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
		
		/* 행 중심 테스트 클라이언트 어댑터 */
		CODE = "NEWLINE";
		// This overwrites the value just set, so the client is named EchoClientAdapterDELIMITER,
		// and the lookup below uses that same string.
		CODE = "DELIMITER";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoClientAdapter" + CODE);
		context.setProtocol("DELIMITER");
		context.setDelimiter("0x0D0x0A");
		context.setBoundUsage("OUTBOUND");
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
		adapter.start().join();
		
		// The group and name passed here repeat the ones set on the context above, built from the
		// same CODE value.
		ISocketAdapter client = SocketAdapterManager.getInstance().getSocketAdapter("EchoAdapterGroup", "EchoClientAdapter" + CODE);
		
		ByteMessage b = new ByteMessage();
		// getBytes without a charset encodes with the platform default charset.
		b.append("Hello NewLine Client!".getBytes());
		client.sendMessage(b.getBytes());

	}

}
