/*
 * Starts one server adapter on localhost port 9901, with every setting fixed in code, including
 * the XECURE protocol, its type and its config file path. It then blocks in a console loop that
 * reads operator commands.
 */
package com.vallano.eai.adapter.socket2.app.echo;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EchoServer {

	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = new SocketAdapterContext();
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
		context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		// The console loop begins only after join() returns on the object that start() gives back.
		adapter.start().join();
		
		processCommand();
	}

	private static void processCommand() {
		String cmd;
		while (true) {
			try {
				System.out.print("> ");
				cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();
				// Empty input prints the manager instance and "exit" stops the JVM with status 1.
				// Exceptions are printed, and the loop keeps prompting.
				if ("".equals(cmd)) {
					System.out.println(SocketAdapterManager.getInstance());
				} else if ("exit".equals(cmd)) {
					System.exit(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}	
	}
}
