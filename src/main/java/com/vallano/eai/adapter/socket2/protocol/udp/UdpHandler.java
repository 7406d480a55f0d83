/*
 * Handler for the UDP adapters; it adds nothing to ProtocolHandler's behaviour.
 */
package com.vallano.eai.adapter.socket2.protocol.udp;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

public class UdpHandler extends ProtocolHandler {
	
	public UdpHandler(ISocketAdapter adapter) {
		super(adapter);
		
	}
	
}
