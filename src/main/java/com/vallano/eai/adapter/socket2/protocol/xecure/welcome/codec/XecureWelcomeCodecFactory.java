/*
 * Supplies the Xecure welcome codec: one encoder and one decoder are built for the adapter at
 * construction, and that same pair is returned on every request.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class XecureWelcomeCodecFactory implements ProtocolCodecFactory{
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;
	private ISocketAdapter adapter;
	
	public XecureWelcomeCodecFactory(ISocketAdapter adapter){

		this.encoder = new XecureWelcomeEncoder(adapter);
		this.decoder = new XecureWelcomeDecoder(adapter);
		this.adapter = adapter;

		if(adapter != null){
			adapter.getUptime();
		}
	}

	@Override
	public ProtocolDecoder getDecoder() throws Exception {
		// One decoder instance serves all sessions, so it keeps its per-connection parsing state
		// in a session attribute.
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}

}
