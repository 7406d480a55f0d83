/*
 * Starts three adapters from command-line settings: an HTTP admin server on adminPort, a server on
 * destPort whose handler returns each request unchanged, and a server on echoPort configured with
 * the given script. Both socket servers use the same length-field settings and the same maxConn
 * limit, and neither context sets a host name.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class EchoSimulator {

	final ISocketAdapter httpAdapter;
	final ISocketAdapter adapter21;
	final ISocketAdapter adapter41;

	/**
	 * The three ll strings are passed unchanged from main to the length-field settings of both
	 * socket servers.
	 */
	public EchoSimulator(int echoPort, int destPort, int maxConn, String script, int adminPort, String llfieldinclude, String lloffsetexclude, String llInclude) throws Exception {
		SocketAdapterContext context = null;

		////////////////////////////////////////////////////////////////////////
		//HTTP Admin Server
		////////////////////////////////////////////////////////////////////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setProtocol("HTTP");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("*");
		// Unlike the fixed admin port in the other simulator, this port comes from the arguments.
		context.setPortNumber(adminPort);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(0);
		httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		httpAdapter.start();

		////////////////////////////////////////////////////////////////////////
		//Echo Emulator
		////////////////////////////////////////////////////////////////////////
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
		context.setResponseType("ASYN");
		// maxConn sets both the connection limit and the thread limit, as on the echo server
		// below.
		context.setMaxConnection(maxConn);
		context.setMaxThread(maxConn);
		context.setTimeout(60);
		context.setTraceLevel(0);
		adapter41 = SocketAdapterFactory.createSocketAdapter(context);
		adapter41.start();
		context.setRequestProcessor(new IRequestProcessor() {
			// Returns the received array itself as the result.
			public byte[] handle(byte[] request) throws Exception {
				return request;
			}
		});

		context = new SocketAdapterContext();
		context.setAdapterGroupName("EchoSimulatorAdapterGroup");
		context.setAdapterName("EchoAsS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("SERVER");
		context.setBoundUsage("IOBOUND");
		context.setPortNumber(echoPort);
		context.setLlFieldType("CHAR");
		context.setLlFieldLength(4);
		// A field offset of 0 is set explicitly only on this context.
		context.setLlFieldOffset(0);
		context.setLlFieldInclude(llfieldinclude);
		context.setLlOffsetExclude(lloffsetexclude);
		context.setLlInclude(llInclude);
		context.setResponseType("ASYN");
		context.setMaxConnection(maxConn);
		context.setMaxThread(maxConn);
		context.setTimeout(60);
		// This server gets a script and no request processor.
		context.setScript(script);
		context.setTraceLevel(0);
		adapter21 = SocketAdapterFactory.createSocketAdapter(context);
		adapter21.start();
	}


	/**
	 * Expects eight arguments; any missing one raises ArrayIndexOutOfBoundsException, and the four
	 * numeric ones raise NumberFormatException if they are not integers.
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
