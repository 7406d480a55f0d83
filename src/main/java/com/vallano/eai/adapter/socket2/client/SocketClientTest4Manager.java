/*
 * Starts a management HTTP server adapter on localhost:8283 and two client adapters in group "G"
 * that point at two different hosts on the same port, 41039. It then prints SocketAdapterManager
 * so that the adapters it holds can be inspected. testLoadBalancing sends no message and stops
 * none of its adapters. testSocketClient repeats the single send-and-receive check from
 * SocketClientTest, and main runs only testLoadBalancing.
 */
package com.vallano.eai.adapter.socket2.client;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.util.Properties;

import junit.framework.TestCase;

/**
 * SocketClient Manager, multi server connection test
 */
public class SocketClientTest4Manager extends TestCase {

	public void testSocketClient() throws Exception {
		// prepare sockets
		Properties prop = new Properties();
		prop.put("ADAPTER_GROUP_NAME", "G");
		prop.put("ADAPTER_NAME", "A0");
		prop.put("HOST_NAME", "localhost");
		prop.put("PORT_NUMBER", "9800");
		prop.put("TRACE_LEVEL", "2");
		SocketAdapterContext context = new SocketAdapterContext(prop);
		// The thread limit follows the connection limit taken from the context.
		context.setMaxThread(context.getMaxConnection());

		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();

			System.out.println("<SEND> hello");
			byte[] result = (byte[]) adapter.sendMessage("hello");
			System.out.println("<RECV> "+new String(result));

		adapter.stop().join();
	}

	public void testLoadBalancing() throws Exception {
		Properties httpProp = new Properties();
		httpProp.put("ADAPTER_GROUP_NAME", "AdminAdapterGroup");
		httpProp.put("ADAPTER_NAME", "HttpAdapter");
		httpProp.put("PROTOCOL", "HTTP");
		httpProp.put("SOCKET_TYPE", "SERVER");
		httpProp.put("HOST_NAME", "localhost");
		httpProp.put("PORT_NUMBER", "8283");
		SocketAdapterContext httpContext = new SocketAdapterContext(httpProp);
		// The HTTP adapter sits in its own group, so a lookup of group "G" cannot return it.
		ISocketAdapter httpAdapter = SocketAdapterFactory.createSocketAdapter(httpContext);
		httpAdapter.start().join();

		Properties prop1 = new Properties();
		prop1.put("ADAPTER_GROUP_NAME", "G");
		prop1.put("ADAPTER_NAME", "A1");
		prop1.put("HOST_NAME", "192.168.175.68");
		prop1.put("PORT_NUMBER", "41039");
		prop1.put("TRACE_LEVEL", "3");
		SocketAdapterContext context1 = new SocketAdapterContext(prop1);
		ISocketAdapter adapter1 = SocketAdapterFactory.createSocketAdapter(context1);

		Properties prop2 = new Properties();
		prop2.put("ADAPTER_GROUP_NAME", "G");
		prop2.put("ADAPTER_NAME", "A2");
		prop2.put("HOST_NAME", "192.168.175.70");
		prop2.put("PORT_NUMBER", "41039");
		prop2.put("TRACE_LEVEL", "3");
		SocketAdapterContext context2 = new SocketAdapterContext(prop2);
		ISocketAdapter adapter2 = SocketAdapterFactory.createSocketAdapter(context2);

		adapter1.start().join();
		adapter2.start().join();

		// Printed right after both client starts return, with no send in between.
		System.out.println(SocketAdapterManager.getInstance());
	}

	public static void main(String[] args) throws Exception {
		SocketClientTest4Manager t = new SocketClientTest4Manager();
		t.testLoadBalancing();
	}
}
