/*
 * Starts an embedded Jetty server on port 8282. Requests under /layout go to LayoutServlet and
 * requests under /transform go to TransformServlet. The transform engine singleton is started once
 * the server is up. The main thread then blocks in join until the server stops.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.transformer.engine.TransformEngine;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

public class Emulator {

	public static void main(String [] args) throws Exception	{
		Server server = new Server();
		Connector connector = new SocketConnector();

		connector.setPort(8282);

		server.setConnectors(new Connector[]{ connector });

		Context layoutConext = new Context(server, "/layout", Context.SESSIONS);
		layoutConext.addServlet(new ServletHolder(new LayoutServlet()), "/*");

		Context transformConext = new Context(server, "/transform", Context.SESSIONS);
		transformConext.addServlet(new ServletHolder(new TransformServlet()), "/*");

		server.start();

        TransformEngine transformEngine = TransformEngine.getInstance();
		transformEngine.start();

		// Without join, main would return right after startup.
		server.join();
	}
}
