package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Client {

	/**
	 * Reads commands from standard input for 1000 passes or until input ends, then returns.
	 */
	private static void processCommand() {
		for(int i=0; i<1000; i++){
			String inCmd = "";
			try {
				// Read command
				new BufferedReader(new InputStreamReader(System.in)).readLine();

				// Process command
				System.out.print("cmd> ");
				// Only this second line is checked. The line read just above is discarded, so each
				// pass needs two lines of input; readLine returns null at end of input, which ends
				// the loop.
				inCmd = new BufferedReader(new InputStreamReader(System.in)).readLine();
				if (inCmd == null)
					break;

				// An empty line prints the manager's string form. Any other text is ignored.
				if (inCmd.equals("")) {
					System.out.println(SocketAdapterManager.getInstance());
				}

			} catch (Exception e) {
				// Errors are printed and the loop goes on.
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) throws Exception {

		/**
		 * Create Socket Adapter context using SocketAdapterContext object.
		 */
		SocketAdapterContext xcContext = new SocketAdapterContext();
		xcContext.setAdapterGroupName("XecureAdapterGroup");
		xcContext.setAdapterName("XecureAdapter");
		xcContext.setSocketType("CLIENT");
		xcContext.setBoundUsage("IOBOUND");
		xcContext.setHostName("localhost");
		xcContext.setPortNumber(7039);
		xcContext.setAckSupport("N");
		xcContext.setResponseType("SYNC");
		xcContext.setLlFieldType("BIN");
		xcContext.setLlFieldLength(4);
		xcContext.setTimeout(10);
		xcContext.setMaxConnection(1);

		/**
		 * Create Socket Adapter instance using SocketAdapterFactory.
		 */
		ISocketAdapter adapter = null;
		// The factory builds the adapter from the context. Nothing connects until start is called.
		adapter = SocketAdapterFactory.createSocketAdapter(xcContext);
		SimpleFuture future = adapter.start();
		// Blocks until start completes, so the lookup below runs against an adapter that has
		// finished starting.
		future.join();

		/**
		 * Get Socket Adapter instance which is already running.
		 */ 
		adapter = SocketAdapterManager.getInstance().getSocketAdapter("XecureAdapterGroup");
		// The adapter is looked up again by its group name from the manager. A null result means
		// nothing was registered under that group.
		if(adapter == null) {
			throw new Exception("Adapter does not exist");
		}
		// A fixed two second pause before sending, giving the client connection time to come up.
		Thread.sleep(2000);

		/**
		 * Send message and get response data synchronously if needed.
		 */
		adapter.sendMessage("order");

		/**
		 * Finish Socket Adapter insatnce and its related resources.
		 */
		adapter.stop();

		/**
		 * Display status of Socket Adapter Manager.
		 */
		processCommand();
	}
}
