/*
 * Fixed-header-size protocol handler that adds nothing to ProtocolHandler beyond passing the
 * adapter to it.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class FixedHeaderSizeHandler extends ProtocolHandler {
	public FixedHeaderSizeHandler(ISocketAdapter adapter) {
		super(adapter);
	}
}
