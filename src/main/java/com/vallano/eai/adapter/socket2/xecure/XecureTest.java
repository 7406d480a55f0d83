/*
 * JUnit 3 test that creates a client and a server XC_v3 in one process and hands their tokens
 * across directly instead of over a socket. The client's keyInit token goes to the server's
 * keyFinal, then a client-encoded message is decoded by the server and compared with the original.
 * On a mismatch it prints a separator line and makes no assertion. testLoad runs testXecure on
 * 1000 threads and then waits for a line on standard input.
 */
package com.vallano.eai.adapter.socket2.xecure;

import com.sf.xc3.Base64;
import com.sf.xc3.XC_v3;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import junit.framework.TestCase;

/** 
 * XC_v3 클라이언트/서버 간 키 교환 및 암복호화 테스트.
 *
 * @see 	 junit.framework.TestCase
 */
public class XecureTest extends TestCase{
	public void testXecure() throws Exception{
		
		// Relative path, resolved against the working directory of the test run.
		String CONF = "config/xc_conf.txt";
		int CLIENT_MODE = 1;        /* 암호화 모드 : client=1, server=2 */
		int SERVER_MODE = 2;        /* 암호화 모드 : client=1, server=2 */
		
		XC_v3 client = new XC_v3();
		int ret = client.init ("changeme", CONF, CLIENT_MODE);
		if ( ret < 0 ) {
		    System.out.println("init returned ["+ret+"]" );
		    // System.exit ends the whole JVM, including any test runner.
		    System.exit(-1);
		}
		String token1 = client.keyInit();
		System.out.println("client - keyInit token : " + token1);
		XC_v3 server = new XC_v3();
		ret = server.init ("changeme", CONF, SERVER_MODE);
		if ( ret < 0 ) {
		    System.out.println("init returned ["+ret+"]" );
		    System.exit(-1);
		}
		// token1 goes straight to the server object in place of the socket hop TestClient uses.
		String token2 = server.keyFinal(token1, SERVER_MODE);
		System.out.println("server - keyFinal token : " + token2);
		System.out.println("");
		if ( ret < 0 ) {
		    System.out.println("keyFinal returned ["+ret+"]" );
		    System.exit(-1);
		}
		System.out.println("client - keyFinal token : " + ret);
		
		String PLAINMSG = "jdoe";
		System.out.println("Client send the message : " + PLAINMSG);
	    String s = client.encode(PLAINMSG);
	    System.out.println("encode s=>"+s);
	    // server.decode takes bytes, so the client's Base64 string is decoded first, as TServer
	    // does.
	    byte[] input = Base64.decode(s);
	    String s2 = server.decode(input,false);
	    System.out.println("Server receive the message : " + s2);
	    if(!s2.equals("jdoe")){
	    	System.out.println("####################################");
	    	
	    }
	}
	
	public void testLoad() throws Exception{
		// Each thread builds its own client and server instances through testXecure.
		for(int i = 0;i <1000;i++){
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						testXecure();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
		BufferedReader br = new BufferedReader(
				new InputStreamReader(System.in));
		// Blocks so the method does not return while threads run; with no console input, readLine
		// returns null at end of stream and the method returns at once.
		br.readLine();
		
	}
	
	public static void main(String[] args) throws Exception {
		XecureTest t = new XecureTest();
		
		// Runs the single handshake test without a JUnit runner.
		t.testXecure();
		
	}
}
