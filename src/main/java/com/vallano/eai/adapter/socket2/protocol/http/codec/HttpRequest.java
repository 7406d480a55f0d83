package com.vallano.eai.adapter.socket2.protocol.http.codec;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.IoSession;

/**
 * One HTTP request of the socket2 HTTP console, as HttpRequestDecoder parsed it.
 * getContext() is the path without its leading '/' and without the query ("adapter/show" for
 * "/adapter/show?adapter=A"); getParameter() answers "" for a parameter that was not sent.
 */
public class HttpRequest {

	private final String method;
	private final String uri;
	private final String context;
	/**
	 * Parameters are copied at construction, so later changes to the caller's map do not reach the
	 * request.
	 */
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final IoSession session;

	public HttpRequest(String method, String uri, String context, Map<String, String> parameters, IoSession session) {
		this.method = method;
		this.uri = uri;
		this.context = context;
		// A null parameters map throws NullPointerException here.
		this.parameters.putAll(parameters);
		this.session = session;
	}

	/** the request target as sent: path and query */
	public String getURI() {
		return uri;
	}

	public String getContext() {
		return context;
	}

	public String getParameter(String name) {
		String value = parameters.get(name);
		// A parameter that was sent with an empty value also gives "", so the two cases look the
		// same to callers.
		return value == null ? "" : value;
	}

	/** the connection the request came on (callers log it) */
	public IoSession getSession() {
		return session;
	}

	public String toString() {
		// Gives method and target only, with no session or parameters.
		return method + " " + uri;
	}
}
