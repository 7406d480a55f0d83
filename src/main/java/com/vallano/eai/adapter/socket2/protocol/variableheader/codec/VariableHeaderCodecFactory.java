package com.vallano.eai.adapter.socket2.protocol.variableheader.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one VariableHeaderEncoder and one VariableHeaderDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class VariableHeaderCodecFactory implements ProtocolCodecFactory {

	/**
	 * The same encoder and decoder instances are handed to every session.
	 */
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	public VariableHeaderCodecFactory(ISocketAdapter adapter) {
		encoder = new VariableHeaderEncoder(adapter);
		decoder = new VariableHeaderDecoder(adapter);
	}

	/**
	 * No new decoder is built per call, so the decoder must keep no per-session fields.
	 */
	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
