/*
 * Starts eight adapters from one main method and returns without joining any: an HTTP admin
 * adapter on localhost port 8282, followed by echo adapters grouped by the CODE values TTA, CBS,
 * TTS and TT2. Every group and name is built from CODE; for example Echo + TTA + AdapterGroup
 * gives EchoTTAAdapterGroup, and the TTA client is EchoTTAAsC. Names ending in AsC or AsS are set
 * to ASYN and those ending in SyC or SyS to SYNC. C marks the outbound clients and S the inbound
 * servers.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class TestServer {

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
		
		/* TTA 비동기 테스트 클라이언트 어댑터 */
		CODE = "TTA";
		context = new SocketAdapterContext();
		// Both client adapters here are permanent, connect to localhost with a four-character CHAR
		// Ll field, allow five connections and set no thread count.
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsC");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(52002);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(5);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* TTA 비동기 테스트 서버 어댑터 */
		context = new SocketAdapterContext();
		// The server contexts set no host name, Ll field offset, LlFieldInclude or permanent flag,
		// so whatever defaults SocketAdapterContext holds apply to them.
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(53001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		// With CODE set to TTA this resolves to groovy/asyn.TTA.groovy; of the servers, only this
		// one and the TTS sync server set a script.
		context.setScript("groovy/asyn."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* CBS 비동기 테스트 서버 어댑터 */
		CODE = "CBS";
		// CODE changes here, so this server and the CBS sync server below share the group
		// EchoCBSAdapterGroup and differ only by the AsS and SyS name endings.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(51001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* TTS 동기 테스트 클라이언트 어댑터 */
		CODE = "TTS";
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"SyC");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		// The TTS client targets port 42002, while the TTS server is given port 43001, the same
		// port SessionTestClient's client adapter is set to.
		context.setPortNumber(42002);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(5);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* TTS 동기 테스트 서버 어댑터 */
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"SyS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(43001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setLlInclude("N");
		context.setTimeout(60);
		// This resolves to groovy/sync.TTS.groovy, the sync counterpart of the asyn script path
		// used by the TTA server.
		context.setScript("groovy/sync."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* CBS 동기 테스트 서버 어댑터 */
		CODE = "CBS";
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"SyS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		// Server ports follow the response type: the ASYN servers use 51001, 53001 and 54001, and
		// the SYNC servers use 41001 and 43001.
		context.setPortNumber(41001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		/* 자체 테스트 서버 어댑터 */
		CODE = "TT2";
		
		// The TT2 server repeats the CBS async server's settings under its own group and port
		// 54001, with no script.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(54001);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
			
	}

}
