/*
 * Turns each HttpResponse into one buffer holding an HTTP/1.1 head followed by the UTF-8 body, so
 * the peer can read the body by its Content-Length.
 */
package com.vallano.eai.adapter.socket2.protocol.http.codec;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Writes an HttpResponse as HTTP/1.1: status line, Content-Type (with charset=UTF-8 unless one is
 * given), Content-Length, then the body.
 */
public class HttpResponseEncoder implements MessageEncoder {

	/**
	 * Tells the demultiplexing encoder that this encoder handles HttpResponse messages.
	 */
	private static final Set TYPES = Collections.singleton(HttpResponse.class);

	public Set getMessageTypes() {
		return TYPES;
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		HttpResponse response = (HttpResponse) message;
		byte[] body = response.getBody();
		String contentType = response.getContentType();
		// Example: "text/html" goes out as "text/html; charset=UTF-8", matching the bytes getBody
		// returns; a type that already names any charset is left alone.
		if (contentType.toLowerCase().indexOf("charset") == -1) {
			contentType = contentType + "; charset=UTF-8";
		}
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(response.getResponseCode()).append(' ').append(reason(response.getResponseCode())).append("\r\n");
		head.append("Content-Type: ").append(contentType).append("\r\n");
		// Counts body bytes, not characters, so multi-byte UTF-8 text gets the right length.
		head.append("Content-Length: ").append(body.length).append("\r\n");
		head.append("\r\n");
		byte[] h = head.toString().getBytes(StandardCharsets.ISO_8859_1);
		ByteBuffer buf = ByteBuffer.allocate(h.length + body.length);
		buf.put(h);
		buf.put(body);
		// flip sets the limit to the bytes written and the position to zero so the whole response
		// is sent.
		buf.flip();
		out.write(buf);
	}

	private static String reason(int code) {
		switch (code) {
		case 200: return "OK";
		case 404: return "Not Found";
		case 500: return "Internal Server Error";
		// Codes other than 200, 404 and 500 still get a status line, with "Status" as the reason
		// text.
		default: return "Status";
		}
	}
}
