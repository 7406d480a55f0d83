/*
 * Starts one outbound client adapter for port 3801 on the local host, waits until its start
 * completes, sends one fixed message 100 times and then stops it. Every setting goes on the
 * context before createSocketAdapter reads it.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class ClientForUnix {
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName("AdapterGroup");
		context.setAdapterName("ClientAdapter4CDS");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(3801);
		context.setLlFieldType("BIN");
		context.setLlFieldLength(2);
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setMaxConnection(1);
		context.setMaxThread(1);
		context.setTraceLevel(3);
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		// join waits for the connection, so the first send finds the adapter started.
		adapter.start().join();

		// The same string is sent 100 times in a row on the one adapter, and then the loop falls
		// through to stop.
		for (int i = 0 ; i < 100 ; i++) {
			adapter.sendMessage("TTASKEL3 CDS02004000202000   200612071230110000000120061207209900000112202074100400000072960200125930  0000000000001000\ucd9c\uae08\uc778                              0800                                1234567890123456                                      ");
		}
		
		adapter.stop();
	}
}
