/*
 * Forwards each request from the inbound server through the outbound adapter and returns that
 * adapter's reply as the response.
 */
package com.vallano.eai.adapter.socket2.app.muxer;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

class MuxerRequestProcessor implements IRequestProcessor {

	ISocketAdapter outboundAdapter;
	
	public MuxerRequestProcessor(ISocketAdapter adapter) {
		this.outboundAdapter = adapter;
	}
	
	/**
	 * Synchronized, so concurrent inbound requests pass through the shared outbound adapter one at
	 * a time. The reply is cast to byte[], and any other type throws ClassCastException.
	 */
	public synchronized byte[] handle(byte[] message) throws EAIException {
		System.out.println("##############################################################");
		System.out.println("MuxerRequestProcessor | message received : " + new String(message));
		System.out.println("##############################################################");
		
		return (byte[])outboundAdapter.sendMessage(message);
	}
}
