/*
 * Starts three adapters in setUp and leaves the test body empty, so a run only brings them up and
 * takes them down. In order they are an HTTP server adapter on localhost port 8282, then a KOFC
 * server on port 7777 with host "*", the script "inisafe.groovy" and polling on. Last comes a KOFC
 * client to localhost port 7777 with polling on. Each start is joined before the next adapter is
 * built, and tearDown stops them in reverse: client, KOFC server, HTTP adapter.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class KofcProtocolTest2 extends TestCase {

	ISocketAdapter server;
	ISocketAdapter client;
	ISocketAdapter adapter;
	
	@Override
    public void setUp() throws Exception
    {
        SocketAdapterContext context = null;

        context = new SocketAdapterContext();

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
        adapter.start().join();
        
        context = new SocketAdapterContext();
        context.setAdapterGroupName("KofcServerAdapterGroup");
        context.setAdapterName("KofcServerAdapter");
        context.setProtocol("KOFC");
        context.setKofcConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        context.setPortNumber(7777);
        context.setResponseType("ASYN");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);
        context.setScript("inisafe.groovy");
        context.setPollingUse("Y");
        
        server = SocketAdapterFactory.createSocketAdapter(context);        
        // The server's start completes before the client is even created, so it is already started
        // when the client starts.
        server.start().join();
        
        context = new SocketAdapterContext();
        context.setAdapterGroupName("KofcClientAdapterGroup");
        context.setAdapterName("KofcClientAdapter");
        context.setProtocol("KOFC");
        context.setKofcConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(7777);
        context.setResponseType("ASYN");
        context.setPermanent("Y");
        // The client's timeout of 50 differs from the server's 10; each context carries its own
        // value.
        context.setTimeout(50);
        context.setTraceLevel(3);
        context.setPollingUse("Y");
        // Only the client sets a polling timeout, request and response pattern; the server context
        // sets polling use alone.
        context.setPollingTimeout(120);
        // The leading "0023" equals the length of the text after it: "KoFC-OLB_" is 9 characters
        // and "POLLINGTESTREQ" is 14, and 9 + 14 = 23. The response pattern below has the same
        // 23-character shape.
        context.setPollingRequest("0023KoFC-OLB_POLLINGTESTREQ");
        context.setPollingResponsePattern("0023KoFC-OLB_POLLINGTESTREP");
        
        client = SocketAdapterFactory.createSocketAdapter(context);        
        client.start().join();
    }

    /**
     * No body: all the work is in setUp and tearDown, so the test passes whenever those calls
     * return without throwing.
     */
    public void testKofcProtocol() throws Exception {
    }
    
    @Override
    public void tearDown() throws Exception {
    	client.stop().join();
    	server.stop().join();
    	adapter.stop().join();
    }
    
    public static void main(String[] args) throws Exception {
        KofcProtocolTest2 t = new KofcProtocolTest2();
        t.setUp();
        t.testKofcProtocol();
        t.tearDown();
	}
}
