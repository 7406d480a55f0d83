/*
 * Handler for the secured TCP adapters; it adds nothing to ProtocolHandler's behaviour.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class XecureHandler extends ProtocolHandler {

	public XecureHandler(ISocketAdapter adapter) {
		super(adapter);
		
	}
	
}
