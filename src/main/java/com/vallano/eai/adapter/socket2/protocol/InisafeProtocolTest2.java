/*
 * Starts an INISAFE server adapter and an INISAFE client adapter, lets them run for three seconds,
 * then stops them. The server listens on port 7001 with host "*", uses response type "ASYN" and
 * has the script "inisafe.groovy" set. The client targets localhost port 7002. The test itself
 * sends nothing.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class InisafeProtocolTest2 extends TestCase {

	ISocketAdapter server;
	ISocketAdapter client;
	
	@Override
    public void setUp() throws Exception
    {
        SocketAdapterContext context = null;

        context = new SocketAdapterContext();
        context.setAdapterGroupName("InisafeServerAdapterGroup");
        context.setAdapterName("InisafeServerAdapter");
        context.setProtocol("INISAFE");
        context.setInisafeConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        context.setPortNumber(7001);
        context.setResponseType("ASYN");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);
        // Only the server context sets a script; the client context leaves it unset.
        context.setScript("inisafe.groovy");
        
        server = SocketAdapterFactory.createSocketAdapter(context);        

        context = new SocketAdapterContext();
        context.setAdapterGroupName("InisafeServerAdapterGroup");
        context.setAdapterName("InisafeClientAdapter");
        context.setProtocol("INISAFE");
        context.setInisafeConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(7002);
        context.setResponseType("ASYN");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);

        client = SocketAdapterFactory.createSocketAdapter(context);        
    }

    public void testInisafeProtocol() throws Exception {
    	// The server's start is joined before the client starts, so the client never starts ahead
    	// of it.
    	server.start().join();
    	client.start().join(); 
    	
    	// Keeps the adapters running for 3 seconds. sleep is static, so this is the same as
    	// Thread.sleep. tearDown stops the adapters afterwards.
    	Thread.currentThread().sleep(3000);
    }
    
    /**
     * Stops in reverse start order, client first, waiting on each stop future before the next.
     */
    @Override
    public void tearDown() throws Exception {
    	client.stop().join();
    	server.stop().join();
    }
    
    /**
     * Runs the JUnit lifecycle by hand: setUp, then the test, then tearDown.
     */
    public static void main(String[] args) throws Exception {
        InisafeProtocolTest2 t = new InisafeProtocolTest2();
        t.setUp();
        t.testInisafeProtocol();
        t.tearDown();
	}
}
