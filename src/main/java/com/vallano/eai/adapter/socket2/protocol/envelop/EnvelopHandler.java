/*
 * Gives envelop adapters a handler that adds nothing to the base protocol handler.
 */
package com.vallano.eai.adapter.socket2.protocol.envelop;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class EnvelopHandler extends ProtocolHandler {
	
	public EnvelopHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
