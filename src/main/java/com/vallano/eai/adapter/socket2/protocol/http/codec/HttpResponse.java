package com.vallano.eai.adapter.socket2.protocol.http.codec;

import java.nio.charset.StandardCharsets;

/**
 * The answer a console servlet builds: status code (200 unless set), content type and body text;
 * HttpResponseEncoder writes it.
 */
public class HttpResponse {

	/**
	 * Defaults are 200 and text/html. The encoder adds charset=UTF-8 to a type that has none.
	 */
	private int responseCode = 200;
	private String contentType = "text/html";
	private final StringBuilder body = new StringBuilder();

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public void appendBody(String text) {
		body.append(text);
	}

	/** the body as UTF-8 bytes */
	public byte[] getBody() {
		// The UTF-8 bytes are rebuilt on every call. Content-Length must be taken from the
		// returned array, not from the char count.
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}
}
