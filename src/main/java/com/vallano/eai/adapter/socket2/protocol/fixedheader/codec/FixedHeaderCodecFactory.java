package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one FixedHeaderEncoder and one FixedHeaderDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class FixedHeaderCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * The two codecs are created once here and shared by every session; the getters never build
	 * new ones, so any per-connection data must sit on the session.
	 */
	public FixedHeaderCodecFactory(ISocketAdapter adapter) {
		encoder = new FixedHeaderEncoder(adapter);
		decoder = new FixedHeaderDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
