/*
 * Reuses ProtocolHandler behaviour unchanged, bound to the adapter it is given.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class FixedPayloadHandler extends ProtocolHandler {
	
	public FixedPayloadHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
