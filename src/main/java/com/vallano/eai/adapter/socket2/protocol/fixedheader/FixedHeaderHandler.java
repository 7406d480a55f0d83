/*
 * Protocol handler for fixed-header adapters; it adds nothing to ProtocolHandler beyond passing
 * the adapter on.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class FixedHeaderHandler extends ProtocolHandler {

	public FixedHeaderHandler(ISocketAdapter iSocketAdapter) {
		super(iSocketAdapter);
	}
}
