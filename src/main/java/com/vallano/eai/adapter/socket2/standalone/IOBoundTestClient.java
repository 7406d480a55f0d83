package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * IOBOUND 클라이언트 테스트
 *
 */
public class IOBoundTestClient {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		///////////////////////////////////////
        // embedded web server for async test
        ///////////////////////////////////////
		String CODE = "";
		
        context = new SocketAdapterContext();
        context.setAdapterGroupName("AdminAdapterGroup");
        context.setAdapterName("HttpAdapter");
        context.setProtocol("HTTP");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        // Port 8281 differs from the 8282 and 8283 used by the other test mains, so this one can
        // share a host with them.
        context.setPortNumber(8281);
        context.setAckSupport("N");
        context.setPermanent("N");
        context.setResponseType("SYNC");
        context.setTimeout(60);
        context.setTraceLevel(0);
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// CODE "STD" makes the adapter name "IOClientAdapterSTD".
		CODE = "STD";
		
		////////////////////////////////////////
		// client
		////////////////////////////////////////
		context = new SocketAdapterContext();
        context.setAdapterGroupName("IOAdapterGroup");
        context.setAdapterName("IOClientAdapter" + CODE);
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("127.0.0.1");
        context.setPortNumber(43010);
        // Four-byte BIN length field at offset 0, with both include flags set to "N".
        context.setLlFieldType("BIN");
        
        context.setPermanent("Y");
        context.setLlInclude("N");
        context.setLlFieldInclude("N");
        context.setResponseType("SYNC");
        
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);
        
        // This is shorter than the 60-second timeout used by the other test clients.
        context.setTimeout(10);
        context.setMaxConnection(1);
        context.setMaxThread(1);
        context.setPollingTimeout(30);
        context.setTraceLevel(3);
        context.setRequestProcessor(new ToUpperRequestProcessor());
        
        adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Joined so that ">> start client" prints only once the adapter's start has completed.
		adapter.start().join();
		System.out.println(">> start client");
		
		String send = "iobound client say hello";
		
		System.out.println(">> say hello");
		// send.getBytes() encodes with the platform default charset; the result of sendMessage is
		// cast to byte[] and decoded the same way when printed.
		byte[] data = (byte[]) adapter.sendMessage(send.getBytes());
		
        System.out.println(new String(data));
	}
}
