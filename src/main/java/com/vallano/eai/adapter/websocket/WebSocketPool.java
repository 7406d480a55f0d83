/*
 * Tracks the connections of one adapter group: every open connection, and for each logged-in one a
 * two-way mapping between connection and user id. WebSocketSessionManager creates and drives each
 * pool. Close and error clean up in the same way.
 */
package com.vallano.eai.adapter.websocket;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;

class WebSocketPool{
	private Set<WebSocket> conns;
	/**
	 * Connection to id, filled only on login.
	 */
	private Map<WebSocket, String> websockets;
	/**
	 * Id to its latest logged-in connection; the facade sends through this map.
	 */
	private Map<String, WebSocket> ids;

	public WebSocketPool() {
		this.conns = Collections.synchronizedSet(new HashSet());
		this.websockets = new ConcurrentHashMap<WebSocket, String>();
		this.ids = new ConcurrentHashMap<String, WebSocket>();
	}

	public void sessionOpen(WebSocket conn) {
		this.conns.add(conn);
	}

	public void sessionLogin(WebSocket conn, String id) {
		websockets.put(conn, id);
		// A re-login with a new connection leaves the old connection's websockets entry behind;
		// its later close leaves the new id mapping in place.
		ids.put(id, conn);
	}

	public void sessionClose(WebSocket conn) {
		String id = websockets.get(conn);

		this.conns.remove(conn);
		this.websockets.remove(conn);
		// connections that never logged in have no id
		if (id != null) {
			// Drops the id only while it still points at this connection, so closing a replaced
			// connection keeps the newer login in place.
			this.ids.remove(id, conn);
		}
	}

	public WebSocket getSession(String id) {
		if (ids.containsKey(id)) {
			return ids.get(id);
		}

		return null;
	}

	public void sessionError(WebSocket conn) {
		String id = websockets.get(conn);

		this.conns.remove(conn);
		this.websockets.remove(conn);
		if (id != null) {
			this.ids.remove(id, conn);
		}
	}

	/**
	 * True only for logged-in connections; the handler uses this to tell a login attempt from a
	 * normal message.
	 */
	public boolean isContainKeys(WebSocket conn) {
		return websockets.containsKey(conn);
	}

	public boolean isContainKeys(String id) {
		return ids.containsKey(id);
	}

	public ConcurrentHashMap<String, WebSocket> getList() {
		if (this.ids == null) {
			return new ConcurrentHashMap<String, WebSocket>();
		}

		// Returns the live map, not a copy.
		return (ConcurrentHashMap<String, WebSocket>) this.ids;
	}
}
