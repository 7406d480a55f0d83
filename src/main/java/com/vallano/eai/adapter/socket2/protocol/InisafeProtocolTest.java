/*
 * Drives two INISAFE adapters end to end. setUp builds a server adapter listening on port 7002 and
 * a client adapter aimed at localhost port 7001, both synchronous with timeout 10 and trace level
 * 3. The test starts both and waits on each start future. It then sends two hand-built
 * fixed-layout byte messages through the client and stops the client, then the server. main runs
 * the same setUp, test and tearDown sequence without a JUnit runner.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;

public class InisafeProtocolTest extends TestCase {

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
        context.setHostName("localhost");
        context.setPortNumber(7002);
        context.setResponseType("SYNC");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);
        
        server = SocketAdapterFactory.createSocketAdapter(context);        

        // A fresh context is built for the client instead of editing the server's, so no server
        // setting carries over into the client, whatever the factory keeps.
        context = new SocketAdapterContext();
        context.setAdapterGroupName("InisafeServerAdapterGroup");
        context.setAdapterName("InisafeClientAdapter");
        context.setProtocol("INISAFE");
        context.setInisafeConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(7001);
        context.setResponseType("SYNC");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setTraceLevel(3);

        client = SocketAdapterFactory.createSocketAdapter(context);        
    }

    public void testInisafeProtocol() throws Exception {
    	// join blocks until each adapter's start future completes, so the server has finished
    	// starting before the client starts.
    	server.start().join();
    	client.start().join(); 
    	
    	// Capacity and limit are both 205, the sum of the fields below. The EAI header is 91 bytes
    	// (5+9+3+4+8+4+4+20+14+20) and the MCI part is 12 (4+4+1+3). Then come a 65-space filler,
    	// two 16-byte credential fields and the 5-byte body "hello": 91+12+65+32+5 = 205. Every
    	// literal is ASCII, so getBytes yields one byte per character, and one extra byte would
    	// overflow the limit.
    	ByteBuffer buffer = ByteBuffer.allocate(205).limit(205);
    	{
	    	// "00005" matches the five bytes of "hello" that follow the 200-byte header.
	    	buffer.put("00005".getBytes()); 		// MsgLen             		 5 	5 EAI
	    	buffer.put("000000001".getBytes());   	// TcpSeqNo(TCP SQN No) 	 9 	6 EAI
	    	buffer.put("BOK".getBytes());   		// InstID(MBID)        		 3 	7 EAI	
	    	buffer.put("0000".getBytes());   		// RspsCode(응답코드) 		 4 	8 EAI
	    	buffer.put("YYYYMMDD".getBytes());		// MsgTransDate(거래일자) 	 8 	9 EAI
	    	buffer.put("    ".getBytes());			// MsgTransTime		(거래시간) 	 4 	10 EAI	 
	    	buffer.put("0000".getBytes());			// MsgErrCode(응답코드) 	 4 	11 EAI
	    	buffer.put("00000000000000000000".getBytes());			// MsgUnqNo(고유번호) 	20 가변	12 EAI
	    	buffer.put("YYYYMMDDhhmmss".getBytes());				// MsgTimeStamp 		14 가변	13 EAI
	    	buffer.put("00000000000000000000".getBytes());			//  replyTrnUID 		20 가변	15 EAI
	    	buffer.put("1051".getBytes());							//  버전 				 4		 1 MCI
	    	buffer.put("1016".getBytes());							// 거래종류 			 4		 2 MCI 
	    	buffer.put("Y".getBytes());								// 거래 상태 			 1		 3 MCI 
	    	buffer.put("001".getBytes());							// 거래 구분 		     3		 4 MCI
	    	buffer.put(StringUtils.leftPad("",65).getBytes());		// Filler		 		65 		10 (응답만) MCI 
	    	buffer.put("id1234567890    ".getBytes());				// USER ID		 		16		12 InISAFE(EAI) 
	    	buffer.put("pass1234567890  ".getBytes());				// PWD					16		13 InISAFE(EAI)
	    	buffer.put("hello".getBytes());
    	}
    	
    	byte[] bytes = new byte[205];
    	// position(0) rewinds without changing the limit, so get copies exactly the 205 written
    	// bytes into the array.
    	buffer.position(0).get(bytes);
    	
    	client.sendMessage(bytes);
    	
    	// same header fields, without a body
    	buffer = ByteBuffer.allocate(200).limit(200);
    	{
	    	buffer.put("00000".getBytes());
	    	buffer.put("000000001".getBytes());
	    	buffer.put("BOK".getBytes());
	    	buffer.put("0000".getBytes());
	    	buffer.put("YYYYMMDD".getBytes());
	    	buffer.put("    ".getBytes());
	    	buffer.put("0000".getBytes());
	    	buffer.put("00000000000000000000".getBytes());
	    	buffer.put("YYYYMMDDhhmmss".getBytes());
	    	buffer.put("00000000000000000000".getBytes());
	    	buffer.put("1051".getBytes());
	    	buffer.put("1016".getBytes());
	    	buffer.put("Y".getBytes());
	    	buffer.put("001".getBytes());
	    	buffer.put(StringUtils.leftPad("",65).getBytes());
	    	buffer.put("id1234567890    ".getBytes());
	    	buffer.put("pass1234567890  ".getBytes());
    	}
    	bytes = new byte[200];
    	buffer.position(0).get(bytes);
    	
    	client.sendMessage(bytes);
    	
    	// tearDown is not overridden here, so the adapters are stopped at the end of the test
    	// itself, client before server.
    	client.stop().join();
    	server.stop().join();
    }
    
    public static void main(String[] args) throws Exception {
        InisafeProtocolTest t = new InisafeProtocolTest();
        t.setUp();
        t.testInisafeProtocol();
        t.tearDown();
	}
}
