package com.vallano.eai.adapter.socket2.protocol.login.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one BindEncoder and one BindDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class BindCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * The encoder and decoder are built once here and shared by every session, and both read their
	 * settings from the adapter's context.
	 */
	public BindCodecFactory(ISocketAdapter adapter) {
		encoder = new BindEncoder(adapter);
		decoder = new BindDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
