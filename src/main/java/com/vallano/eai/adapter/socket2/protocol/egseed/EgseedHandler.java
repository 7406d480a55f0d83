/*
 * Protocol handler for the encrypted adapters; it adds nothing to ProtocolHandler beyond passing
 * the adapter on.
 */
package com.vallano.eai.adapter.socket2.protocol.egseed;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class EgseedHandler extends ProtocolHandler {
	public EgseedHandler(ISocketAdapter iSocketAdapter) {
		super(iSocketAdapter);
	}
}
