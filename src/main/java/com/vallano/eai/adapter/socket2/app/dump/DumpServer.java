/*
 * Starts one inbound server socket adapter on the port given as the only argument, using the
 * fixed-length-header protocol with asynchronous responses and a request processor that hands back
 * each received byte array unchanged. Once the object returned by start has been joined, main
 * passes control to a console loop that reads commands from standard input.
 */
package com.vallano.eai.adapter.socket2.app.dump;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DumpServer 
{
	public static void main(String[] args) throws Exception 
	{
		if (args.length != 1) 
		{
			System.out.println("Usage : dump <port>");
			return;
		}
		

		// A non-numeric argument makes parseInt throw NumberFormatException out of main before any
		// adapter exists.
		int port = Integer.parseInt(args[0]);

		SocketAdapterContext context = new  SocketAdapterContext();
		context.setAdapterGroupName("DumpServerAdapterGroup");
		context.setAdapterName("DumpServerAdapter");
		context.setBoundUsage("INBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(port);
		context.setResponseType("ASYN");
		context.setTimeout(10);
		context.setMaxConnection(10);
		context.setTraceLevel(2);
		context.setPermanent("N");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setLlFieldType("NONE");
		context.setRequestProcessor(new IRequestProcessor(){
			public byte[] handle(byte[] data) throws Exception 
			{
				// The same array it was given is returned, so received data passes through
				// unaltered.
				return data;
			}
		});
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		// The prompt appears only after what start returns has finished.
		adapter.start().join();
		
		processCommand();
	}


	private static void processCommand() 
	{
		while (true) {
			try {

				System.out.print("> ");
				String cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();

				// An empty line prints the adapter manager; "exit" ends the JVM with status 1; at the
				// end of input the console stops and the server goes on; any other input is ignored.
				if ("".equals(cmd)) {
					System.out.println(SocketAdapterManager.getInstance());

				} else if (cmd == null) {
					break;
				} else if ("exit".equals(cmd)) {
					System.exit(1);
				}

			} catch (Exception e) {
				// Read or print failures are reported and the loop goes on prompting.
				System.out.println(e.toString());
			}
		}
	}
}
