/*
 * Starts a server adapter with the "XECURE" protocol and synchronous responses on fixed port 9901,
 * with a BASIC type and a config path relative to the working directory. Unlike DumpServer it
 * reads no arguments and sets no request processor. After joining what start returns, it runs the
 * same console loop of empty line, exit and end of input.
 */
package com.vallano.eai.adapter.socket2.app.echo;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EchoServer
{

	public static void main(String[] args) throws Exception
	{
		SocketAdapterContext context = new  SocketAdapterContext();
		context.setProtocol("XECURE");
		context.setAdapterGroupName("XecureServerAdapterGroup");
		context.setAdapterName("XecureBasicServerAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(9901);
		context.setResponseType("SYNC");
		context.setTimeout(10);
		context.setMaxConnection(10);
		context.setTraceLevel(2);
		context.setPermanent("N");
		context.setXecureType("BASIC");
		// The path has no leading root, so where it points depends on the directory the JVM is
		// started from.
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		// Blocks until what start returns has finished, so the console only opens after that.
		adapter.start().join();
		
		processCommand();
	}

	private static void processCommand()
	{
		while (true)
		{
			try
			{

				System.out.print("> ");
				String cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();

				// An empty line prints the adapter manager; "exit" ends the JVM with status 1; at the
				// end of input the console stops and the server goes on; any other input is ignored.
				if ("".equals(cmd))
				{
					System.out.println(SocketAdapterManager.getInstance());

				}
				else if (cmd == null)
				{
					break;
				}
				else if ("exit".equals(cmd))
				{
					System.exit(1);
				}

			}
			catch (Exception e)
			{
				// Any failure while reading or printing is reported and the loop continues.
				System.out.println("processCommand errpr " + e.toString());
			}
		}
	}
}
