package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one ChunkEncoder and one ChunkDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class ChunkCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	/**
	 * Both codecs are built once per factory around the adapter passed in, and getDecoder and
	 * getEncoder always return these same two objects.
	 */
	public ChunkCodecFactory(ISocketAdapter adapter) {
		encoder = new ChunkEncoder(adapter);
		decoder = new ChunkDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
