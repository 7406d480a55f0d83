/*
 * Starts an HTTP admin adapter, two FIXED_LENGTH_HEADER servers and a LOGIN client, then stops
 * them. The servers use host "*" with ports 7001 and 7000, and only the one on 7000 has the script
 * "./groovy/sms2.groovy". The LOGIN client connects to localhost port 7001, so its peer is the
 * server without a script. The client carries a login message to send and a login reply string.
 * The two servers and the client share the same six length-field settings, and both login strings
 * follow that layout.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;

import junit.framework.TestCase;

public class LoginClientProtocol2Test extends TestCase {

	ISocketAdapter server;
	ISocketAdapter server2;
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
        // Unlike the other adapters, the HTTP adapter's start future is not joined, so it can
        // still be starting when setUp returns.
        adapter.start();
        
        context = new SocketAdapterContext();
        context.setAdapterGroupName("FixedServerAdapterGroup");
        context.setAdapterName("FixedServerAdapter");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        context.setPortNumber(7001);
        context.setResponseType("SYNC");
        context.setPermanent("Y");
        context.setTimeout(10);
        // These length-field values (CHAR type, offset 4, length 4, then the three include and
        // exclude flags) repeat unchanged in the login server and in the client.
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(4);
        context.setLlFieldLength(4);
        context.setLlFieldInclude("N");
        context.setLlInclude("Y");    
        context.setLlOffsetExclude("Y");
        context.setTraceLevel(3);
        context.setTraceLevel(3);
        
        server = SocketAdapterFactory.createSocketAdapter(context);        
        
        context = new SocketAdapterContext();
        context.setAdapterGroupName("LoginFixedServerAdapterGroup");
        context.setAdapterName("LoginFixedServerAdapter");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        context.setPortNumber(7000);
        context.setResponseType("SYNC");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(4);
        context.setLlFieldLength(4);
        context.setLlFieldInclude("N");
        context.setLlInclude("Y");    
        context.setLlOffsetExclude("Y");
        context.setTraceLevel(3);
        context.setTraceLevel(3);
        context.setScript("./groovy/sms2.groovy");
        server2 = SocketAdapterFactory.createSocketAdapter(context);        

        context = new SocketAdapterContext();
        context.setAdapterGroupName("SMSClientAdapterGroup");
        context.setAdapterName("SMSClientAdapter");
        context.setProtocol("LOGIN");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(7001);
        context.setResponseType("ASYN");
        context.setPermanent("Y");
        context.setTimeout(10);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(4);
        context.setLlFieldLength(4);
        context.setLlFieldInclude("N");
        context.setLlInclude("Y");    
        context.setLlOffsetExclude("Y");
        // The four characters at offset 4 read "0032", and 32 is the count of characters after the
        // first eight. "SMSUSER" and "SMSPASS" are each padded to 16, and 16 + 16 = 32, for 40
        // characters in all.
        context.setLoginSend("00000032SMSUSER         SMSPASS         ");
        // Same shape as the login message: "0020" sits at offset 4, followed by "0000" and 16
        // spaces, 4 + 16 = 20, for 28 characters in all.
        context.setLoginRecv("000100200000                ");
        context.setTraceLevel(3);
        
        
        client = SocketAdapterFactory.createSocketAdapter(context);        
    }

    /**
     * Starts and joins the fixed server, then the login server, then the client, so both servers
     * have finished starting before the client starts; the method sends nothing itself.
     */
    public void testKofcProtocol() throws Exception {
    	server.start().join(); 
    	server2.start().join();
    	client.start().join();
    }
    
    /**
     * Stops in reverse order of start, ending with the HTTP adapter.
     */
    @Override
    public void tearDown() throws Exception {
    	client.stop().join();
    	server2.stop().join();
    	server.stop().join();
    	adapter.stop().join();
    }
    
    public static void main(String[] args) throws Exception {
        LoginClientProtocol2Test t = new LoginClientProtocol2Test();
        t.setUp();
        t.testKofcProtocol();
        t.tearDown();
	}
}
