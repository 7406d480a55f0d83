/*
 * A protocol handler that adds nothing to ProtocolHandler; it only passes the adapter on.
 */
package com.vallano.eai.adapter.socket2.protocol.cisco;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class CiscoHandler extends ProtocolHandler {
	public CiscoHandler(ISocketAdapter adapter) {
		super(adapter);
	}

}
