/*
 * Tests a BIND client and a LAZY client aimed at a remote host on ports 3650 and 3651, with an
 * HTTP admin adapter on localhost:8282 alongside. setUp only creates the two clients; the test
 * starts them, waits ten seconds, then builds a ByteMessage from a string where "0xHH" tokens
 * stand for single bytes. The login, login reply and polling patterns in setUp are written in the
 * same notation.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class BindClientProtocolTest extends TestCase {

	ISocketAdapter adapter;
	ISocketAdapter client;
	ISocketAdapter client2;

	@Override
	public void setUp() throws Exception {
		//create Fake HTTP server for Admin adapter 
		SocketAdapterContext context = new SocketAdapterContext();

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
		// Unlike the clients, the HTTP adapter is started here without joining, so setUp does not
		// wait for it.
		adapter.start();

		
		// create BIND adapter 
		context = new SocketAdapterContext();

		context.setAdapterGroupName("BindClientAdapterGroup");	
		context.setAdapterName("BindClientAdapter");
		
		context.setProtocol("BIND");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("192.168.11.128");
		context.setPortNumber(3650);
		context.setResponseType("ASYN");
		context.setPermanent("Y");
		context.setTimeout(10);
		
		context.setLlFieldType("BIN");
		// Both clients share these length-field settings: a 4-byte binary field at offset 4, the
		// same include and exclude flags, and a length adjustment of -4.
		context.setLlFieldOffset(4);
		context.setLlFieldLength(4);;

		context.setLlFieldInclude("N");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setLlFieldLengthAlpha(-4);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);

		context.setLoginSend("0x000x000x000x000x000x000x000x10V0010x000x000x000x010x000x000x000x000x000x000x000x010x000x000x000x00");		
		context.setTraceLevel(3);
		
		// The DELIVER bind type is set only on the BIND client; the LAZY client below sets none.
		context.setBindType("DELIVER");
		
		// Created only; it is started in the test, not in setUp.
		client = SocketAdapterFactory.createSocketAdapter(context);

		/**
		 * LAZY ADAPTER 설정 및 생성
		 */
		context = new SocketAdapterContext();

		context.setAdapterGroupName("BindClientAdapterGroup");
		context.setAdapterName("LazyClientAdapter");
		context.setProtocol("LAZY");
		
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("192.168.11.128");
		context.setPortNumber(3651);
		context.setResponseType("ASYN");
		context.setPermanent("Y");
		context.setTimeout(10);
		
		context.setLlFieldType("BIN");
		context.setLlFieldOffset(4);
		context.setLlFieldLength(4);;

		context.setLlFieldInclude("N");
		context.setLlInclude("Y");
		context.setLlOffsetExclude("Y");
		context.setLlFieldLengthAlpha(-4);		
		context.setTraceLevel(3);

		context.setLoginSend("0x000x000x000x020x000x000x000x20V001demouser010x000x000x000x000x000x00PASSWORD!!!0x000x000x000x000x00");
		context.setLoginRecv("0x000x000x000x030x000x000x000x0CV0010x000x000x000x00");
		context.setTraceLevel(3);

		// Polling을 경우 아래와같이..
		context.setPollingUse("Y");
		// With polling turned on, this request and the response pattern below are set along with a
		// polling timeout of 120.
		context.setPollingRequest("0x000x000x000x08V0010x000x000x000x00");
		context.setPollingResponsePattern("0x000x000x000x09V0010x000x000x000x000x000x000x000x00");
		context.setPollingTimeout(120);

		client2 = SocketAdapterFactory.createSocketAdapter(context);
	}
	
	@Override
	public void tearDown() throws Exception {
		// Stops what setUp and the test started: the LAZY and BIND clients, then the admin HTTP adapter.
		client2.stop().join();
		client.stop().join();
		adapter.stop().join();
	}
	
	public void testKofcProtocol() throws Exception {
		client.start().join();
		client2.start().join();
		
		// Waits ten seconds after both clients have been started and joined.
		Thread.sleep(10000);
		
		String line = "0x000x000x000x040x000x000x020x30V0010x000x000x000x010x000x000x000x010x000x000x000x000x000x000x000x000x000x000x000x000x000x000x64                        15880000                        01000000000                                                                                                                                                                                     [예시은행]000-00-000#### 20,000원 입금취소 04/17 21:48                                                                                                          usr0001                                                                                                                         ";
		ByteMessage data = new ByteMessage();
		
		// "0xHH" 형식은 바이트로, 그 사이의 문자열은 그대로 추가한다.
		while (line.indexOf("0x") != -1) {
			// Each pass consumes one token. Example: for "ab0x41cd" the first "0x" is at index 2,
			// so "ab" is appended, "41" parses base 16 to 65 and that byte is appended, and the
			// loop continues with "cd". Every "0x" must be followed by two hex digits, or
			// substring or parseInt throws.
			data.append(line.substring(0, line.indexOf("0x")));
			String hex = line.substring(line.indexOf("0x"), line.indexOf("0x")+4);
			data.append((byte) Integer.parseInt(hex.substring(2), 16));
			line = line.substring(line.indexOf("0x")+4);
		}
		
		// 마지막 hex 이후 남은 문자열 추가
		data.append(line);
	}
	
	/**
	 * Runs setUp, the test and tearDown in order outside JUnit.
	 */
	public static void main(String[] args) throws Exception {
		BindClientProtocolTest t = new BindClientProtocolTest();
		t.setUp();
		t.testKofcProtocol();
		t.tearDown();
	}
}
