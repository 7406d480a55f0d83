/*
 * Builds a client socket adapter context in code, creates and starts the adapter, then looks it up
 * again in the shared adapter registry by group name and sends it one message. init throws if that
 * lookup finds nothing, and toString always returns the same fixed report.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

class ProtocolManager2 {

	public void init() throws Exception {

		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName("XecureAdapterGroup");
		context.setAdapterName("XecureAdapter");
		context.setSocketType("CLIENT");
		context.setBoundUsage("IOBOUND");
		context.setHostName("localhost");
		context.setPortNumber(7039);
		context.setAckSupport("N");
		context.setResponseType("SYNC");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(4);
		context.setTimeout(10);
		context.setMaxConnection(1);
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = adapter.start();
		future.join();
		
		// The send below uses the adapter the registry holds for this group name, and that lookup
		// replaces the local reference to the adapter just created.
		adapter = SocketAdapterManager.getInstance().getSocketAdapter("XecureAdapterGroup");
		if (adapter == null) {
			throw new Exception("Adapter does not exist");
		}
		
		Thread.sleep(2000);
		
		adapter.sendMessage("order");
	}

	public void startup() {
	}

	public void shutdown() {
	}

	// ************************************
	// Print out the protocol handlers for display in the toString method.
	// ************************************
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("Protocol Handlers :\n");

		// %4d pads the number to a width of four, so 1234 prints as "    > 1234 XX".
		sb.append(String.format("    > %4d %s\n", Integer.valueOf(1234), "XX"));

		return sb.toString();
	}

}
