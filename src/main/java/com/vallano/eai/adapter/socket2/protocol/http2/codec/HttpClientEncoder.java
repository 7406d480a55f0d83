/*
 * Turns an outgoing message (ByteMessage, String or byte[]) into a single HTTP request built from
 * the adapter context's settings, and writes it to the session as one MINA buffer. The payload is
 * URL-encoded in the context's charset and sent as one form field named by the context's
 * parameter: in the body for POST, in the query string for GET. Persistent contexts get HTTP/1.1
 * with Keep-Alive, all others HTTP/1.0.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.codec;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpMethod;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpResponse;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpVersion;
import com.vallano.eai.common.util.Logger;

import java.net.URLEncoder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.util.CharsetUtil;

public class HttpClientEncoder implements ProtocolEncoder {

	/**
	 * Ends the request line and each header, and forms the blank line that separates the headers
	 * from the body.
	 */
	private static final byte[] CRLF = { (byte) '\r', (byte) '\n' };

	protected final Logger logger;

	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public HttpClientEncoder( ISocketAdapter adapter ) {
		this.adapter = adapter;
		context = adapter.getContext();
		// Per-group logger, used here only to report character coding failures in encode.
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void encode( IoSession session, Object message,
			ProtocolEncoderOutput out ) throws Exception {

		ByteMessage m = null;

		if ( message == null ) {
			throw new Exception( "cannot write null message." );
		} else if ( message instanceof ByteMessage ) {
			m = (ByteMessage) message;
		} else if ( message instanceof String ) {
			m = new ByteMessage( (String) message );
		}else if ( message instanceof byte[] ) {
			m = new ByteMessage( (byte[]) message );
		 } else {
			throw new Exception( "cannot write unknow format message." );
		}

		HttpResponse response = null;

		HttpRequest request = null;

		HttpVersion version = null;

		HttpMethod method = null;

		String body = null;

		String queryString = "";

		String encode = context.getHttpEncode();
		
		String parameter = context.getHttpParameter() +"=";

		String requestedPath = context.getHttpUrl();

		Map<String, String> headers = new HashMap<String, String>();

		// Any method setting other than the exact POST name, including null, falls back to GET.
		if ( HttpMethod.POST.toString().equals( context.getHttpMethod()) ) {
			method = HttpMethod.POST;
		} else {
			method = HttpMethod.GET;
		}

		if(context.isPermanent()){
			headers.put( "Connection", "Keep-Alive" );
			version = HttpVersion.HTTP_1_1;
		}else{
			version = HttpVersion.HTTP_1_0;
		}
		
		headers.put( "Host", context.getHostName() + ":" + context.getPortNumber() );

		headers.put( "User-Agent", "SocketAgent-0.0.1" );

		headers.put( "Content-Type", "application/x-www-form-urlencoded" );

		// The raw bytes are first decoded with the platform default charset and then URL-encoded
		// in the configured charset; an unsupported charset name throws out of encode.
		String value = URLEncoder.encode( new String( (m.getBytes()) ), encode );

		// Length counts bytes, not characters: parameter "data=" (5 bytes) plus a 10-byte encoded
		// message gives 15.
		int contentLength = (parameter.getBytes()).length + ( (value.getBytes()).length);

		body = parameter + value;

		// For GET the form field moves to the URL. For example, parameter "data=" and value
		// "a%2Bb" give path?data=a%2Bb, an empty body and Content-Length 0.
		if ( method == HttpMethod.GET ) {
			contentLength = 0;
			body = "";
			queryString = parameter + value;
		}

		headers.put( "Content-Length", Integer.toString( contentLength ) );

		request = new HttpRequestImpl( version, method, requestedPath, queryString, headers, body );

		// ////////////집어넣기/////////////////////////////
		ByteBuffer buf = ByteBuffer.allocate(256);
		buf.setAutoExpand(true);
		try {

			// Request line, headers and body are written in the default charset, not the
			// configured one.
			CharsetEncoder encoder = CharsetUtil.getDefaultCharset()
					.newEncoder();
			buf.putString( request.getMethod().toString(), encoder );
			buf.putString( " ", encoder );
			buf.putString( request.getRequestPath(), encoder );
			// The "?" is added only for a non-empty query, so POST requests carry the bare path.
			if ( !"".equals( request.getQueryString() ) ) {
				buf.putString( "?", encoder );
				buf.putString( request.getQueryString(), encoder );
			}
			buf.putString( " ", encoder );
			buf.putString( request.getProtocolVersion().toString(), encoder );

			buf.put( CRLF );

			// The headers come from a HashMap, so their order on the wire is not fixed.
			for ( Map.Entry<String, String> header : request.getHeaders()
					.entrySet() ) {
				buf.putString( header.getKey(), encoder );
				buf.putString( ": ", encoder );
				buf.putString( header.getValue(), encoder );
				buf.put( CRLF );
			}

			buf.put( CRLF );

			buf.putString( request.getBody(), encoder );

			// Make sure we can read the same buffer again
			buf.flip();

			// After flip, the limit is the number of bytes written. They are copied only for the
			// console dump, and the position is then reset to 0 so the whole request is still
			// written.
			int len = buf.limit();
			byte[] data = new byte[len];
			buf.get(data);
			buf.position( 0 );

			System.out.println( "===================request ==============\n" + new String(data) );

			// Write the buffer
			out.write( buf );

		} catch ( CharacterCodingException ex ) {
			// On a coding failure nothing is written for this message; the error is only logged,
			// and only when error level is on.
			if ( logger.isError() )
				logger.error( "HttpClientEncoder] CharacterCodingException "
						+ ex.getMessage(), ex );
		}
	}

	/**
	 * Holds no per-session state, so there is nothing to release.
	 */
	@Override
	public void dispose( IoSession arg0 ) throws Exception {
		
	}

}
