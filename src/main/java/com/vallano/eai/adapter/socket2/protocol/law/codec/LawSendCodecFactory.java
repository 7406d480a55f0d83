/*
 * Supplies the Law client's codec pair: one LawSendEncoder for writes and one LawRecvDecoder for
 * reads, both built in the constructor and returned on every call, while the decoder keeps
 * per-session progress in session attributes.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class LawSendCodecFactory implements ProtocolCodecFactory {
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;
	
	public LawSendCodecFactory(ISocketAdapter adapter) {
		encoder = new LawSendEncoder(adapter);
		decoder = new LawRecvDecoder(adapter);
	}
	
	@Override
	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
