package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class ReconnectTestClient {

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
		context.setPortNumber(8280);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* 세션 테스트 클라이언트 어댑터 */
		CODE = "STD";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("STDAdapterGroup");
		context.setAdapterName("STDClientAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("127.0.0.1");
		context.setPortNumber(20171);
		context.setPermanent("Y");
		context.setResponseType("SYNC");
		// Compared with SessionTestClient, this client uses CHAR rather than BIN for the Ll field
		// type, sets LlInclude to Y, allows two connections on one thread, and sets no polling
		// options.
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("Y");
		context.setTimeout(60);
		context.setMaxConnection(2);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();

	}

}
