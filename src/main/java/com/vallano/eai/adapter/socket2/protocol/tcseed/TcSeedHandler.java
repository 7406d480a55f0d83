/*
 * Handler for TC SEED clients; all of its behaviour comes from ProtocolHandler, built with the
 * given adapter.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class TcSeedHandler extends ProtocolHandler {

	public TcSeedHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
