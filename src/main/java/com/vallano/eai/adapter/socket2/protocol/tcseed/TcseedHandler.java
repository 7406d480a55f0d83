/*
 * Protocol handler for tcseed adapters; it adds nothing to ProtocolHandler beyond passing its
 * adapter up.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class TcseedHandler extends ProtocolHandler {

	public TcseedHandler(ISocketAdapter adapter) {
		super(adapter);
	}
 
}
