/*
 * Supplies the Law server's codec pair: one LawRecvEncoder and one LawRecvDecoder, built in the
 * constructor and returned on every call, while the decoder keeps per-session progress in session
 * attributes rather than in its fields.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class LawRecvCodecFactory implements ProtocolCodecFactory {
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;
	
	public LawRecvCodecFactory(ISocketAdapter adapter) {
		encoder = new LawRecvEncoder(adapter);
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
