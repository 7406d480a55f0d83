/*
 * A protocol handler for the length-field adapters that adds nothing beyond binding the base
 * handler to its adapter.
 */
package com.vallano.eai.adapter.socket2.protocol.variableheader;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class VariableHeaderHandler extends ProtocolHandler {

	public VariableHeaderHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
