/*
 * Handles LOGIN sessions with only the inherited ProtocolHandler behaviour; it overrides nothing.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

/**
 * LOGIN-Protocol Socket Adapter Handler
 */
public class LoginHandler extends ProtocolHandler {

	public LoginHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
