/*
 * Handler for the Asiana client and server; it only passes the adapter to ProtocolHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class AsianaHandler extends ProtocolHandler {

	public AsianaHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
