/*
 * Starts three server adapters for echo testing and leaves them running: an HTTP admin server on
 * adminPort, a server named DestinationAsS on destPort whose request processor returns each
 * request unchanged, and a server named EchoAsS on echoPort configured with the script argument.
 * The two FIXED_LENGTH_HEADER servers share maxConn and the three LL include and exclude settings;
 * main only parses the eight arguments and calls the constructor.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoSimulator {
	final ISocketAdapter httpAdapter ;
	final ISocketAdapter adapter21 ;
	final ISocketAdapter adapter41 ;

	/**
	 * Builds a fresh context for each adapter and starts each one right after creation; exceptions
	 * from the factory or from start propagate to the caller.
	 */
	public EchoSimulator(int echoPort, int destPort, int maxConn, String script, int adminPort, 
			String llfieldinclude, String lloffsetexclude, String llInclude) throws Exception{
		SocketAdapterContext context = null;
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		context.setPortNumber(adminPort);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);			
		context.setTraceLevel(0);
		httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		httpAdapter.start();
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoSimulatorAdapterGroup");
		context.setAdapterName("DestinationAsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setPortNumber(destPort);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		context.setLlFieldInclude(llfieldinclude);
		context.setLlOffsetExclude(lloffsetexclude);
		context.setLlInclude(llInclude);
		context.setResponseType("SYNC");
		// maxConn is used as both the connection and the thread limit on both FIXED_LENGTH_HEADER
		// servers.
		context.setMaxConnection(maxConn);
		context.setMaxThread(maxConn);
		context.setTimeout(60);						
		context.setTraceLevel(0);
		

		adapter41 = SocketAdapterFactory.createSocketAdapter(context);
		
		adapter41.start();
			

		// The echo processor returns the same request array it receives.
		context.setRequestProcessor(
				new IRequestProcessor(){
					public byte[] handle(byte[] request) throws Exception {
						return request;
					}
				}
		); 			
		
		

		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoSimulatorAdapterGroup");
		context.setAdapterName("EchoAsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setBoundUsage("IOBOUND");
		context.setPortNumber(echoPort);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		// Only EchoAsS sets the LL field offset explicitly, to 0, and only it gets a bound usage
		// and a script.
		context.setLlFieldOffset(0);
		context.setLlFieldInclude(llfieldinclude);
		context.setLlOffsetExclude(lloffsetexclude);
		context.setLlInclude(llInclude);
		context.setResponseType("SYNC");
		context.setMaxConnection(maxConn);
		context.setMaxThread(maxConn);
		context.setTimeout(60);						
		context.setScript(script);					
		context.setTraceLevel(0);

		adapter21 = SocketAdapterFactory.createSocketAdapter(context);
		
		adapter21.start();

	}

	/**
	 * Reads eight positional arguments: echo port, destination port, connection limit, script,
	 * admin port and the three LL settings. A missing or non-numeric value throws before any
	 * adapter starts.
	 */
	public static void main(String[] args) throws Exception {
		int echoPort = Integer.parseInt(args[0]);
		int destPort = Integer.parseInt(args[1]);
		int maxConn = Integer.parseInt(args[2]);
		String script = args[3];
		
		int adminPort = Integer.parseInt(args[4]);
		
		String llfieldinclude = args[5];
		String lloffsetexclude = args[6];
		String llInclude = args[7];

		new EchoSimulator(echoPort, destPort, maxConn, script, adminPort, 
				llfieldinclude, lloffsetexclude, llInclude);
	}
}
