package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class SessionTestClient {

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
		context.setPortNumber(8281);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* 세션 테스트 클라이언트 어댑터 */
		CODE = "STD";
		
		// A new context is made rather than reusing the admin one, so none of the admin settings,
		// such as ack support, carry over to the client.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("STDAdapterGroup");
		context.setAdapterName("STDClientAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("127.0.0.1");
		context.setPortNumber(43001);
		context.setPermanent("Y");
		context.setResponseType("SYNC");
		context.setLlFieldType("BIN");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setTimeout(10);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setPollingUse("Y");
		context.setPollingOneway("Y");
		context.setPollingUseEmptyBody("Y");
		context.setPollingTimeout(30);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		
	}

}
