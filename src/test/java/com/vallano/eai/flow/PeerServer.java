package com.vallano.eai.flow;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

/**
 * The outside system of the flow tests: an HTTP server on 127.0.0.1 that keeps each request body posted to path and
 * answers reply; /health answers the test call (50_flow.sql TestCallManager RESPONSE_MESSAGE).
 */
public class PeerServer implements AutoCloseable {

	private final HttpServer server;
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public PeerServer(int port, String path, String reply) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/health", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] body = "FLOW HEALTH CHECK RES".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/** The first request body the peer got (or gets within the timeout) that contains marker; null if none. */
	public String next(String marker, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		for (long left = seconds * 1000; left > 0; left = end - System.currentTimeMillis()) {
			String body = received.poll(left, TimeUnit.MILLISECONDS);
			if (body != null && URLDecoder.decode(body, StandardCharsets.UTF_8).contains(marker)) return body;
		}
		return null;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
