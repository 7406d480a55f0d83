/*
 * Runs a KOFC client adapter alongside an HTTP server adapter and pushes one 4096-byte message
 * through the client. setUp starts the HTTP adapter on localhost port 8281 without waiting on its
 * future. It then builds the KOFC client for localhost port 7001, passing the INISAFE properties
 * path as its KOFC config path. The test starts the client, pauses one second and sends; tearDown
 * stops the client and then the HTTP adapter.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

import org.apache.mina.common.ByteBuffer;

public class KofcProtocolTest extends TestCase {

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
        context.setPortNumber(8281);
        context.setAckSupport("N");
        context.setPermanent("N");
        context.setResponseType("SYNC");
        context.setTimeout(60);
        context.setTraceLevel(0);
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        // start is asynchronous and this future is not joined, so setUp can return before the HTTP
        // adapter has finished starting.
        adapter.start();
        

        context = new SocketAdapterContext();
        context.setAdapterGroupName("KofcServerAdapterGroup");
        context.setAdapterName("KofcClientAdapter");
        context.setProtocol("KOFC");
        context.setKofcConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(7001);
        context.setResponseType("ASYNC");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);
        client = SocketAdapterFactory.createSocketAdapter(context);        
    }

    public void testKofcProtocol() throws Exception {
    	client.start().join(); 
    	
    	Thread.sleep(1000);
    	ByteBuffer buffer = ByteBuffer.allocate(4096).limit(4096);
    	{
    		// Putting an empty array writes nothing and leaves the position at 0, so the 4096
    		// bytes copied out below are just the buffer's initial contents.
    		buffer.put("".getBytes());
    	}
    	
    	byte[] bytes = new byte[4096];
    	buffer.position(0).get(bytes);
    	
    	// The value returned by sendMessage is not checked.
    	client.sendMessage(bytes);
    }
    
    @Override
    public void tearDown() throws Exception {
    	client.stop().join();
    	adapter.stop().join();
    }
    
    public static void main(String[] args) throws Exception {
        KofcProtocolTest t = new KofcProtocolTest();
        t.setUp();
        t.testKofcProtocol();
        t.tearDown();
	}
}
