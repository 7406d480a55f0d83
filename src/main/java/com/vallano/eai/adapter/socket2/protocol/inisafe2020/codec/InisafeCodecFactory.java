package com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one InisafeEncoder and one InisafeDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class InisafeCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * InisafeDecoder reads the adapter's context and loggers in its constructor, so the adapter
	 * must already be configured when this factory is built.
	 */
	public InisafeCodecFactory(ISocketAdapter adapter) {
		encoder = new InisafeEncoder(adapter);
		decoder = new InisafeDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
