/*
 * Protocol handler for Xecure3 adapters, adding nothing to ProtocolHandler beyond passing it the
 * owning adapter.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class Xecure3Handler extends ProtocolHandler {

	public Xecure3Handler(ISocketAdapter adapter) {
		super(adapter);
	}
}
