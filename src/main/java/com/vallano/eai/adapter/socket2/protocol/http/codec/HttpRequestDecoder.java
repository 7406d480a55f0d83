/*
 * Finds whole HTTP requests in the incoming bytes for a demultiplexing decoder and turns each into
 * an HttpRequest. decodable and decode both measure the request with requestLength; decode then
 * takes method and target from the request line and collects query parameters and, for form posts,
 * body parameters, where a body parameter replaces a query one of the same name.
 */
package com.vallano.eai.adapter.socket2.protocol.http.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * Decodes an HTTP/1.x request (request line, headers, and a Content-Length body) into an
 * HttpRequest; query and x-www-form-urlencoded body parameters are URL-decoded as UTF-8.
 */
public class HttpRequestDecoder extends MessageDecoderAdapter {

	public MessageDecoderResult decodable(IoSession session, ByteBuffer in) {
		int total = requestLength(in);
		// -2 means a byte before the first space is not A-Z, so the demux decoder can try another
		// decoder.
		if (total == -2) {
			return NOT_OK;
		}
		return total < 0 ? NEED_DATA : OK;
	}

	public MessageDecoderResult decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		int total = requestLength(in);
		if (total < 0) {
			return total == -2 ? NOT_OK : NEED_DATA;
		}
		byte[] bytes = new byte[total];
		// Reads exactly one request, leaving any bytes of a following request in the buffer.
		in.get(bytes);
		// ISO-8859-1 maps each byte to one char, so offsets in text equal byte offsets, which the
		// body slice below relies on.
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		int headerEnd = text.indexOf("\r\n\r\n");
		String[] lines = text.substring(0, headerEnd).split("\r\n");
		String[] requestLine = lines[0].split(" ");
		String method = requestLine[0];
		// A request line with no target, such as "GET", is treated as "/".
		String uri = requestLine.length > 1 ? requestLine[1] : "/";

		Map<String, String> parameters = new HashMap<String, String>();
		String path = uri;
		int q = uri.indexOf('?');
		if (q != -1) {
			path = uri.substring(0, q);
			parse(uri.substring(q + 1), parameters);
		}
		String contentType = header(lines, "content-type");
		if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parse(new String(bytes, headerEnd + 4, total - headerEnd - 4, StandardCharsets.ISO_8859_1), parameters);
		}
		String context = path.startsWith("/") ? path.substring(1) : path;
		out.write(new HttpRequest(method, uri, decode(context), parameters, session));
		return OK;
	}

	/**
	 * @return the length of the whole request, -1 while it is incomplete, -2 when the bytes are
	 *         not an HTTP request
	 */
	private static int requestLength(ByteBuffer in) {
		int start = in.position();
		int limit = in.limit();
		for (int i = start; i < limit; i++) {
			byte b = in.get(i);
			if (b == ' ') {
				break;
			}
			// Only A-Z may come before the first space: "GET /" passes, lower-case or binary input
			// gives -2, and a buffer of capitals with no space yet falls through as incomplete.
			if (b < 'A' || b > 'Z') {
				return -2;
			}
		}
		for (int i = start; i + 3 < limit; i++) {
			if (in.get(i) == '\r' && in.get(i + 1) == '\n' && in.get(i + 2) == '\r' && in.get(i + 3) == '\n') {
				// Example: head "GET / HTTP/1.0\r\nContent-Length: 5\r\n\r\n" is 37 bytes, so the
				// request is complete once 42 bytes are buffered.
				int headerLength = i + 4 - start;
				byte[] head = new byte[headerLength];
				for (int j = 0; j < headerLength; j++) {
					head[j] = in.get(start + j);
				}
				String cl = header(new String(head, StandardCharsets.ISO_8859_1).split("\r\n"), "content-length");
				// A Content-Length that is not a number makes parseInt throw, from decodable as
				// well as decode.
				int bodyLength = cl == null ? 0 : Integer.parseInt(cl.trim());
				return (limit - start >= headerLength + bodyLength) ? headerLength + bodyLength : -1;
			}
		}
		return -1;
	}

	private static String header(String[] lines, String name) {
		// Starts at 1 to skip the request line; the first header whose name matches in any case
		// wins.
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c != -1 && lines[i].substring(0, c).trim().equalsIgnoreCase(name)) {
				return lines[i].substring(c + 1).trim();
			}
		}
		return null;
	}

	private static void parse(String query, Map<String, String> parameters) throws UnsupportedEncodingException {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int e = pair.indexOf('=');
			// A pair without '=' becomes a parameter with value "", and a later pair with the same
			// name replaces the earlier one.
			String name = e == -1 ? pair : pair.substring(0, e);
			String value = e == -1 ? "" : pair.substring(e + 1);
			parameters.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}
}
