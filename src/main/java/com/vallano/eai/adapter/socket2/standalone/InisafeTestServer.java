/*
 * Starts the HTTP admin adapter on port 8282 and then one outbound INISAFE client adapter to a
 * fixed remote host on port 20007. The client uses a permanent connection and is pointed at an
 * INISAFE properties file. Main waits on the client's start future and then returns without
 * sending any message.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class InisafeTestServer {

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

	    
	    
	    
		// CODE only serves as the suffix of the client adapter name, giving
		// EchoClientAdapterINISAFE.
		CODE = "INISAFE";
		// CLIENT
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoClientAdapter"+ CODE);
		context.setProtocol("INISAFE");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("192.168.68.121");
		context.setPortNumber(20007); 
		// Permanent "Y" marks the connection as persistent, unlike the admin adapter's "N".
		context.setPermanent("Y");
		context.setResponseType("ASYN");
		context.setTimeout(60);
		context.setMaxConnection(10);	
		context.setMaxThread(10);
		
		// INISAFE specific configuration
		context.setInisafeConfigPath("/fsapp/eai/initech/inisafe/properties/INISAFENet.properties");
		
		// 로그레벨 지정 가능
		context.setTraceLevel(3);

		// The context is fully configured before it reaches the factory; changes made to it
		// afterwards are not part of this flow.
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Blocks until the client's start completes; main ends after that.
		adapter.start().join();

	}
}
