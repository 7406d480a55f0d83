/*
 * Starts a UDP client adapter with fixed 63-byte send and receive payloads, bound locally to
 * localhost:35517 and sending to localhost:45517. It then sends ten messages one second apart and
 * stops the adapter.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class UdpProtocolTest extends TestCase {

	SocketAdapterContext context;
	ISocketAdapter server; // 미사용
	ISocketAdapter client;


	@Override
	public void setUp() throws Exception {
		context = new SocketAdapterContext();
		context.setAdapterGroupName("UdpClientAdapterGroup");
		context.setAdapterName("UdpClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setResponseType("ASYN");

		context.setHostName("localhost");
		context.setPortNumber(45517);
		context.setLocalHostName("localhost");
		context.setLocalPortNumber(35517);
		context.setProtocol("UDP_FIXED_LENGTH_PAYLOAD");
		context.setSendPayloadLength(63);
		context.setRecvPayloadLength(63);
		

		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setTraceLevel(3);

		client = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = client.start();
		future.join();
	}

	@Override
	public void tearDown() throws Exception {
		client.stop();
		
	}

	public void testUdpProtocol() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(1000);
			// %-60s pads the text to 60 characters and *** adds 3, giving the 63-character
			// payload; for example, hello-0 becomes hello-0, then 53 spaces, then ***.
			client.sendMessage(String.format("%-60s***", "hello-" + i));
		}
	}

	public static void main(String[] args) throws Exception {
		UdpProtocolTest t = new UdpProtocolTest();
		t.setUp();
		t.testUdpProtocol();
		t.tearDown();
	}

}
