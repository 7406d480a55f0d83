/*
 * Starts one client adapter with polling enabled against localhost:9800, leaves it idle past its
 * four-second polling timeout, then stops it. Nothing is asserted; the countdown output is there
 * for watching the run by hand.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class PollingTest extends TestCase {
	
	ISocketAdapter server; 
	ISocketAdapter client; 
	SimpleFuture future = new SimpleFuture();
	
	@Override
	public void setUp() throws Exception {
		
		SocketAdapterContext context = new SocketAdapterContext();
		
		
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("G");
		context.setAdapterName("client");
		context.setHostName("localhost");
		context.setPortNumber(9800);
		context.setResponseType("ASYN");
		context.setTimeout(2);
		context.setTraceLevel(3);
		
		
		context.setPollingUse("Y");
		context.setPollingTimeout(4);
		// The MMddHHmmss pattern has ten letters, matching the ten digits the response pattern
		// requires after RESPOLL, with HDR optional in front.
		context.setPollingRequest("REQPOLL%d{MMddHHmmss}");
		context.setPollingResponsePattern("(HDR)?(RESPOLL)([0-9]{10})");
		context.setTraceLevel(3);
		
		client = SocketAdapterFactory.createSocketAdapter(context);
		
	}

	
	@Override
	public void tearDown() throws Exception {
		
	}
	
	
	
	public void testPolling() throws Exception {
		
		SimpleFuture future = client.start();
		future.join();
		
		System.out.println("Idle timeout (polling.timeout) will be occured after 4 seconds");
		// Four one-second sleeps plus one more make five seconds, one past the polling timeout of
		// 4.
		for(int i=4; i>0; i--) {
			System.out.println("countdown - "+i);
			Thread.sleep(1000);
		}
		
		Thread.sleep(1000);
		
		
		client.stop().join();

		
		
	}
	
	
	public static void main(String[] args) throws Exception {
		PollingTest t = new PollingTest();
		t.setUp();
		
		t.testPolling();
		
		t.tearDown();
		
		
		
	}
	
	

}
