/*
 * Law protocol handler that takes all its behaviour from ProtocolHandler, adding and overriding
 * nothing.
 */
package com.vallano.eai.adapter.socket2.protocol.law;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class LawHandler extends ProtocolHandler {

	public LawHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
