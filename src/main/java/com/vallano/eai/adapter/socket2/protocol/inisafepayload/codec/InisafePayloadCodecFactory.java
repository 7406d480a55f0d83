package com.vallano.eai.adapter.socket2.protocol.inisafepayload.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one InisafePayloadEncoder and one InisafePayloadDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class InisafePayloadCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * The encoder and decoder keep references to this adapter's context and loggers, so every
	 * session of the adapter works from the same configuration object.
	 */
	public InisafePayloadCodecFactory(ISocketAdapter adapter) {
		encoder = new InisafePayloadEncoder(adapter);
		decoder = new InisafePayloadDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
