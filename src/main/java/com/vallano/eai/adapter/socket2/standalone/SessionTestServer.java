package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class SessionTestServer {

	public static void main(String[] args) throws Exception {

		// Admin 어댑터 설정.
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;

		// Server Adapter 설정.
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
		
		/* 세션 테스트 서버 어댑터 */
		CODE = "STD";
		
		// The STD server and client share the group STDAdapterGroup and are told apart by name,
		// STDServerAdapterSTD and STDClientAdapterSTD.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("STDAdapterGroup");
		context.setAdapterName("STDServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(20177);
		context.setPermanent("N");
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		// Unlike the TAG servers below, both STD adapters use an eight-character Ll field with
		// LlFieldInclude and LlInclude set to Y.
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setLlInclude("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		// With CODE set to STD the script path becomes groovy/asyn.STD.groovy; the client and TAG
		// adapters set no script.
		context.setScript("groovy/asyn." + CODE + ".groovy");
		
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
		context.setPortNumber(20176);
		context.setPermanent("N");
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(8);
		context.setLlFieldInclude("Y");
		context.setLlInclude("Y");
		context.setTimeout(60);
		// The client may open up to five connections but is given ten threads.
		context.setMaxConnection(5);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		/* 태그 기반 테스트 서버 어댑터 1 */
		CODE = "TAG1";
		
		// TAG1 and TAG2 differ only in adapter name and port; both are permanent, use a
		// four-character CHAR Ll field with both include flags set to N, and use the ASYN response
		// type.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("TAGAdapterGroup");
		context.setAdapterName("TAGServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(20174);
		context.setPermanent("Y");
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		/* 태그 기반 테스트 서버 어댑터 2 */
		CODE = "TAG2";
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("TAGAdapterGroup");
		context.setAdapterName("TAGServerAdapter" + CODE);
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(20175);
		context.setPermanent("Y");
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
	}

}
