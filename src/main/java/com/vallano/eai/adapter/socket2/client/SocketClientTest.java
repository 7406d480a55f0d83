/*
 * Exercises client adapters built from Properties. One test does a single send and receive against
 * localhost:9800. The other sends repeatedly through group "G", which holds two adapters on 9801
 * and 9802. In the load test SocketAdapterManager is asked for an adapter of group "G" on every
 * iteration, and the adapter name printed before each send shows which one it picked. main runs
 * only the load test.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.util.Properties;

import junit.framework.TestCase;

/**
 * SocketClient, single send/receive and load balancing test
 */
public class SocketClientTest extends TestCase {

	public void testSocketClient() throws Exception {
		// prepare sockets
		Properties prop = new Properties();
		prop.put("ADAPTER_GROUP_NAME", "G");
		prop.put("ADAPTER_NAME", "A0");
		prop.put("HOST_NAME", "localhost");
		prop.put("PORT_NUMBER", "9800");
		prop.put("TRACE_LEVEL", "2");
		SocketAdapterContext context = new SocketAdapterContext(prop);
		// The thread limit is tied to whatever connection limit the context holds after reading
		// the properties.
		context.setMaxThread(context.getMaxConnection());

		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();

			System.out.println("<SEND> hello");
			byte[] result = (byte[]) adapter.sendMessage("hello");
			// new String(result) throws NullPointerException if the send returns null.
			System.out.println("<RECV> "+new String(result));

		adapter.stop().join();
	}

	public void testLoadBalancing() throws Exception {
		Properties prop1 = new Properties();
		prop1.put("ADAPTER_GROUP_NAME", "G");
		prop1.put("ADAPTER_NAME", "A1");
		prop1.put("HOST_NAME", "localhost");
		prop1.put("PORT_NUMBER", "9801");
		prop1.put("TRACE_LEVEL", "2");
		SocketAdapterContext context1 = new SocketAdapterContext(prop1);
		ISocketAdapter adapter1 = SocketAdapterFactory.createSocketAdapter(context1);

		Properties prop2 = new Properties();
		prop2.put("ADAPTER_GROUP_NAME", "G");
		prop2.put("ADAPTER_NAME", "A2");
		prop2.put("HOST_NAME", "localhost");
		prop2.put("PORT_NUMBER", "9802");
		prop2.put("TRACE_LEVEL", "2");
		SocketAdapterContext context2 = new SocketAdapterContext(prop2);
		context2.setAdapterGroupName("G");
		context2.setAdapterName("A2");
		context2.setHostName("localhost");
		context2.setPortNumber(9802);
		ISocketAdapter adapter2 = SocketAdapterFactory.createSocketAdapter(context2);

		adapter1.start().join();
		adapter2.start().join();

		// Each of the 10000 iterations looks the adapter up again, so the manager's choice can
		// differ from one send to the next. Both adapters are started before the loop.
		for (int i = 0; i < 10000; i++) {
			ISocketAdapter adapter = SocketAdapterManager.getInstance().getSocketAdapter("G");
			System.out.println("<SEND> hello - " + adapter.getContext().getAdapterName());
			try {
				byte[] result = (byte[]) adapter.sendMessage("hello");
				System.out.println("<RECV> " + new String(result));
			} catch (Exception e) {
				System.out.println("<RECV> " + e.getMessage());
			}
		}
		// Prints the manager's string form as it stands after all the sends.
		System.out.println(SocketAdapterManager.getInstance());

		adapter1.stop().join();
		adapter2.stop().join();
	}

	public static void main(String[] args) throws Exception {
		SocketClientTest t = new SocketClientTest();
		t.testLoadBalancing();
	}
}
