/*
 * Starts a set of socket adapters in one process for local testing; each is described by a fresh
 * SocketAdapterContext, built by SocketAdapterFactory and started in turn. It brings up an HTTP
 * adapter on port 8282 and a synchronous inbound server for the TSTS code. For each of TSTA and
 * CORA it adds an outbound client and an inbound server under the same adapter group. The CODE
 * variable feeds group names, adapter names and script paths, so changing it renames the whole
 * block that follows.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class AsyncTestServer {

	public static void main(String[] args) throws Exception {
		
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		String CODE = "";
		
		// HTTP adapter in AdminAdapterGroup on localhost:8282, with trace level 0, unlike the
		// trace level 3 of the echo adapters.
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
		
		// Each later block overwrites the adapter reference; main keeps no handle and returns
		// after the last start.
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		CODE = "TSTS";

		// With CODE "TSTS" this becomes group "EchoTSTSAdapterGroup", adapter "EchoTSTSSyS" and
		// script "groovy/sync.TSTS.groovy"; replies are SYNC with a 4-character CHAR length field.
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"SyS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(30912);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setScript("groovy/sync."+CODE+".groovy");
		context.setMaxConnection(10);
		context.setMaxThread(10);
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		CODE = "TSTA";

		// The TSTA client dials localhost:30917 while the TSTA server below listens on 30916, so
		// the two adapters in this group use separate ports rather than connecting to each other.
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsC");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(30917);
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

		//////////////////////////////////////////////////////////////

		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(30916);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setResponseType("ASYN");
		context.setLlInclude("N");
		context.setTimeout(60);
		context.setScript("groovy/asyn."+CODE+".groovy");
		context.setMaxConnection(5);
		context.setMaxThread(5);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();

		/////////////////////////////////////////////////////////////

		CODE = "CORA";

		// CORA differs from TSTA in its length header: a 9-character field at offset 4 with both
		// include flags set to "Y". It also allows at most 2 client connections.
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsC");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(30915);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(4);
		context.setLlFieldLength(9);
		context.setLlFieldInclude("Y");
		context.setLlInclude("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(2);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// The CORA server uses the same offset 4 and length 9 as its client, so both ends are
		// framed alike, and runs "groovy/asyn.CORA.groovy".
		context = new SocketAdapterContext();
		context.setAdapterGroupName("Echo"+CODE+"AdapterGroup");
		context.setAdapterName("Echo"+CODE+"AsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setPortNumber(30918);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(9);
		context.setLlFieldOffset(4);
		context.setResponseType("ASYN");
		context.setLlFieldInclude("Y");
		context.setLlInclude("Y");
		context.setTimeout(60);
		context.setMaxConnection(5);
		context.setMaxThread(5);
		context.setPermanent("Y");
		context.setScript("groovy/asyn."+CODE+".groovy");
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
	}
	
}
