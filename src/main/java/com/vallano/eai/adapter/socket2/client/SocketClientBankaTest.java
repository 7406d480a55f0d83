/*
 * Drives a set of client adapters against one remote host, all from setUp. For each of 25 business
 * codes an inbound AS_ adapter starts on port 42052+i, and then the outbound ASend adapter on
 * 42051 sends one message per code. After a 2-second pause the inbound ARecv adapter on 44051
 * starts. Then, for each code, an outbound AR_ adapter on 44052+i starts and sends one message.
 * Each adapter gets its own RequestProcessor, which reports whether a response carries that
 * adapter's code.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import junit.framework.TestCase;

/**
 * Socket Client : per business code send / receive adapters
 */
public class SocketClientBankaTest extends TestCase {

	ISocketAdapter server;
	ISocketAdapter client;
	
	/**
	 * inherit from JUnit Test Case, for unit test
	 */
	@Override
	public void setUp() throws Exception {
		// The loops index this array with i<25, so its length must stay 25 or the loops must
		// change with it.
		String[] bizcode = {"L01","L02","L03","L04","L05","L17","L33","L34","L39","L51","L52","L62","L71","L72","L74","L76","N01","N02","N03","N06","N08","N09","N10","N13","N18"};
		
		// create client adapter
		SocketAdapterContext clientContext = new SocketAdapterContext();
		for(int i=0; i<25; i++) {
			clientContext = new SocketAdapterContext();
			clientContext.setAdapterGroupName("GS_" + bizcode[i]);
			clientContext.setAdapterName("AS_" + bizcode[i]);
			clientContext.setHostName("172.17.37.182");
			// i runs from 0 to 24, giving ports 42052 to 42076; the first code, L01, uses 42052.
			clientContext.setPortNumber(42052 + i);
			clientContext.setSocketType("CLIENT");
			clientContext.setResponseType("ASYN");
			
			// Every adapter here uses the same framing: a 5-character text length field at offset
			// 12 of each message.
			clientContext.setLlFieldLength(5);
			clientContext.setLlFieldOffset(12);
			clientContext.setLlFieldInclude("Y");
			clientContext.setLlFieldType("CHAR");
			clientContext.setLlInclude("Y");
			
			clientContext.setPermanent("Y");
			clientContext.setBoundUsage("INBOUND");
			
			// The name is read after setAdapterName, so this processor sees, for example, "AS_L01"
			// and takes the matching branch of its name check.
			clientContext.setRequestProcessor(new RequestProcessor(clientContext.getAdapterName()));
			clientContext.setTraceLevel(1);
			// client is reassigned on every iteration, so only the last adapter built stays
			// referenced, and this class never stops any of them.
			client = SocketAdapterFactory.createSocketAdapter(clientContext);
			client.start().join();
		}
		
		// sending adapter
		clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("GSend");
		clientContext.setAdapterName("ASend");
		clientContext.setHostName("172.17.37.182");
		clientContext.setPortNumber(42051);
		clientContext.setSocketType("CLIENT");
		clientContext.setResponseType("ASYN");
		
		clientContext.setLlFieldLength(5);
		clientContext.setLlFieldOffset(12);
		clientContext.setLlFieldInclude("Y");
		clientContext.setLlFieldType("CHAR");
		clientContext.setLlInclude("Y");
		
		clientContext.setPermanent("Y");
		clientContext.setBoundUsage("OUTBOUND");
		
		clientContext.setRequestProcessor(new RequestProcessor(clientContext.getAdapterName()));
		clientContext.setTraceLevel(0);
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
		client.start().join();
		
		
		// The prefix is 18 characters long, so the business code lands at positions 18–20, exactly
		// where RequestProcessor reads it. A response on AS_L01 that carries L01 there prints OK.
		for(int i=0; i<25; i++) client.sendMessage("AAAAAAAAABAS00360T" + bizcode[i] + "                      2008111816460012345678                                                                                                                                                                                                                                                                                                       ");
		
		// sleep is static and pauses the calling thread for 2000 ms between the sends and the
		// start of the receive side.
		Thread.currentThread().sleep(2000);
		// receiving adapter
		clientContext = new SocketAdapterContext();
		clientContext.setAdapterGroupName("GRecv");
		clientContext.setAdapterName("ARecv");
		clientContext.setHostName("172.17.37.182");
		clientContext.setPortNumber(44051);
		clientContext.setSocketType("CLIENT");
		clientContext.setResponseType("ASYN");
		
		clientContext.setLlFieldLength(5);
		clientContext.setLlFieldOffset(12);
		clientContext.setLlFieldInclude("Y");
		clientContext.setLlFieldType("CHAR");
		clientContext.setLlInclude("Y");
		
		clientContext.setPermanent("Y");
		clientContext.setBoundUsage("INBOUND");
		
		clientContext.setRequestProcessor(new RequestProcessor(clientContext.getAdapterName()));
		clientContext.setTraceLevel(0);
		client = SocketAdapterFactory.createSocketAdapter(clientContext);
		client.start().join();

		// Ports 44052+i mirror the 42052+i send ports. Each AR_ adapter sends its own message
		// right after starting, and because AR_ names fail the AS_ pattern, its processor prints
		// every response in full.
		for(int i=0; i<25; i++) {
			clientContext = new SocketAdapterContext();
			clientContext.setAdapterGroupName("GR_" + bizcode[i]);
			clientContext.setAdapterName("AR_" + bizcode[i]);
			clientContext.setHostName("172.17.37.182");
			clientContext.setPortNumber(44052 + i);
			clientContext.setSocketType("CLIENT");
			clientContext.setResponseType("ASYN");
			
			clientContext.setLlFieldLength(5);
			clientContext.setLlFieldOffset(12);
			clientContext.setLlFieldInclude("Y");
			clientContext.setLlFieldType("CHAR");
			clientContext.setLlInclude("Y");
			
			clientContext.setPermanent("Y");
			clientContext.setBoundUsage("OUTBOUND");
			
			clientContext.setRequestProcessor(new RequestProcessor(clientContext.getAdapterName()));
			clientContext.setTraceLevel(0);
			client = SocketAdapterFactory.createSocketAdapter(clientContext);
			client.start().join();
			client.sendMessage("AAAAAAAAABAS00360T" + bizcode[i] + "                      2008111816460012345678                                                                                                                                                                                                                                                                                                       ");
			
		}
	}
	
    /**
     * all sending and receiving is done in setUp
     */
	public void testAsyn() throws Exception{
	}
	
	/**
	 * for execute via console
	 */
	public static void main(String args[]) throws Exception {
		SocketClientBankaTest t = new SocketClientBankaTest();
		// All adapter creation and sending happens here; testAsyn is empty, and tearDown is not
		// called.
		t.setUp();
		t.testAsyn();
	}	
}
