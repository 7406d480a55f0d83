/*
 * Checks that one server adapter on port 9800 can be started, stopped and started again, waiting
 * on each returned future before the next call. Nothing is asserted, so the test passes unless a
 * call throws; main runs it outside JUnit with TestCase's default setUp and tearDown.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class ServerStopTest extends TestCase {

	
	
	public void testStartStop() throws Exception {
		
		SocketAdapterContext context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("BinServerAdapterGroup");
		context.setAdapterName("BinServerAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(9800);
		context.setAckSupport("Y");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(2);
		context.setResponseType("SYNC");
		context.setTimeout(60);
		
		
		ISocketAdapter server = SocketAdapterFactory.createSocketAdapter(context);
		
		SimpleFuture future = server.start();
		future.join();
		
		future = server.stop();
		future.join();
		
		
		// A second start on the same instance checks that stop leaves the adapter able to run
		// again.
		future = server.start();
		future.join();
		
		future = server.stop();
		future.join();
		
		
		System.out.println("---------------end");
		
		
	}


	public static void main(String[] args) throws Exception {
		ServerStopTest t = new ServerStopTest();
		t.setUp();
		
		t.testStartStop();
		
		t.tearDown();
	}

}
