/*
 * Echoes each request back in upper case, logging both the text read and the text written to
 * standard output.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;

public class ToUpperRequestProcessor implements IRequestProcessor {

	public ToUpperRequestProcessor() {
		
	}
	
	public byte[] handle(byte[] request) throws Exception {
		
		// The byte-to-text conversions use the platform default charset, and toUpperCase uses the
		// default locale.
		String req = new String(request);
		String res = req.toUpperCase();

		System.out.println(">> Read : " + req);
		System.out.println("<< Write : " + res);
		
		return res.getBytes();
		
	}

}
