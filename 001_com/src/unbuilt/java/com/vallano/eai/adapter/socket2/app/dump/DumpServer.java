/*
 * Runs a console-driven server whose request processor hands each received request back unchanged.
 * main takes the port from the command line, fills one inbound server context, creates the adapter
 * through the factory and waits on what start() returns. Only then does it enter processCommand.
 */
package com.vallano.eai.adapter.socket2.app.dump;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DumpServer {

	public static void main(String[] args) throws Exception {
		// Exactly one argument, the port, is required; any other count prints usage and returns
		// without starting an adapter.
		if (args.length != 1) {
			System.out.println("Usage : dump <port>");
			return;
		}
		
		// A non-numeric port makes parseInt throw, and the exception leaves main.
		int port = Integer.parseInt(args[0]);
		
		SocketAdapterContext context = new SocketAdapterContext();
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
		context.setRequestProcessor(
			new IRequestProcessor() {
				public byte[] handle(byte[] request) throws Exception {
					// Returns the same array it received, so every reply carries exactly the
					// request bytes.
					return request;
				}
			}
		);
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		
		processCommand();
	}
	
	private static void processCommand() {
		String cmd;
		while (true) {
			try {
				System.out.print("> ");
				cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();
				// An empty line prints the manager instance and "exit" ends the process with
				// status 1. Any other input, including a null from closed input, just prompts
				// again.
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
