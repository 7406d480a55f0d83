/*
 * Protocol handler type installed by InicisServer; it adds no behaviour to ProtocolHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class InicisHandler extends ProtocolHandler {

	public InicisHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
