package com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one InisafeNatnPayloadEncoder and one InisafeNatnPayloadDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class InisafeNatnPayloadCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	public InisafeNatnPayloadCodecFactory(ISocketAdapter adapter) {
		encoder = new InisafeNatnPayloadEncoder(adapter);
		decoder = new InisafeNatnPayloadDecoder(adapter);
	}

	/**
	 * The same instance serves every session, so the decoder must hold no per-session fields.
	 */
	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
