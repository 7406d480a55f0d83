/*
 * Gives SEEDX channels their own protocol handler type, adding nothing beyond passing the adapter
 * to ProtocolHandler.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class SeedxHandler extends ProtocolHandler {

	public SeedxHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
