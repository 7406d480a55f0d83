package com.vallano.eai.adapter.socket2.protocol.http;

import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;

public abstract class HttpServlet {
	public void service(HttpRequest request, HttpResponse response) throws Exception {
		doService(request,response);
	}
	protected abstract void doService(HttpRequest request, HttpResponse response) throws Exception;
}
