/*
 * Starts listening servers only and sends nothing. It starts an HTTP admin adapter on port 8282
 * and two LAW-protocol IOBOUND servers, all bound with host name "*". The two LAW servers share
 * the group EchoAdapterGroup and differ by name suffix: DUMMY on port 46511 and LAW on port 6511.
 * Both get the same L4 skip IP list, and only the LAW server is given a Groovy script. main ends
 * after the last start() call without joining any adapter.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class LawServerTest {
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
		context.setHostName("*");
		context.setPortNumber(8282);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		//L4 
		{
			//L4 dummy-server
			CODE = "DUMMY";
			context = new SocketAdapterContext();
			context.setAdapterGroupName("EchoAdapterGroup");
			context.setAdapterName("EchoServerAdapter" + CODE);
			context.setProtocol("LAW");
			context.setBoundUsage("IOBOUND");
			
			context.setSocketType("SERVER");
			context.setHostName("*");
			context.setPortNumber(46511);
			context.setPermanent("N");
			// The same skip list value is set again on the LAW server below; keep the two in step
			// when changing either.
			context.setL4SkipIpList("172.31.253.251");
			context.setResponseType("SYNC");
			context.setTimeout(60);
			
			context.setMaxConnection(10);
			context.setMaxThread(10);
			context.setTraceLevel(3);		
			adapter = SocketAdapterFactory.createSocketAdapter(context);
			// start() is not joined here, so the second server is configured and started without
			// waiting on the first.
			adapter.start();
					
			//L4 real-server
			CODE = "LAW";
			context = new SocketAdapterContext();
			context.setAdapterGroupName("EchoAdapterGroup");
			context.setAdapterName("EchoServerAdapter" + CODE);
			context.setProtocol("LAW");
			context.setBoundUsage("IOBOUND");
			
			context.setSocketType("SERVER");
			context.setHostName("*");
			context.setPortNumber(6511);
			context.setPermanent("N");
			context.setL4SkipIpList("172.31.253.251");
			context.setResponseType("SYNC");
			context.setTimeout(60);
			
			context.setMaxConnection(10);
			context.setMaxThread(10);
			context.setTraceLevel(3);
			
			// Only this server gets a script; with CODE set to LAW the path is
			// groovy/sync.LAW.groovy, while the DUMMY server has none set.
			context.setScript("groovy/sync." + CODE + ".groovy");
			
			adapter = SocketAdapterFactory.createSocketAdapter(context);
			adapter.start();
		}
	}
}
