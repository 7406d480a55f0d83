/*
 * Supplies MINA's codec filter with the fixed-header-size encoder and decoder, both built once for
 * the given adapter and returned unchanged on every call.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class FixedHeaderSizeCodecFactory implements ProtocolCodecFactory {
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * One decoder can serve every session because it keeps each session's progress in a session
	 * attribute.
	 */
	public FixedHeaderSizeCodecFactory(ISocketAdapter adapter) {
		encoder = new FixedHeaderSizeEncoder(adapter);
		decoder = new FixedHeaderSizeDecoder(adapter);
	}	

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
