package com.vallano.eai.adapter.socket2.protocol.cisco.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Builds one CiscoEncoder and one CiscoDecoder per adapter and returns those same instances every time
 * (the pattern of FixedPayloadCodecFactory); per-session state lives in session attributes.
 */
public class CiscoCodecFactory implements ProtocolCodecFactory {

	/**
	 * These instances are shared by every session of the adapter. The decoder keeps its buffers in
	 * a session attribute, so one instance serves all sessions.
	 */
	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	public CiscoCodecFactory(ISocketAdapter adapter) {
		encoder = new CiscoEncoder(adapter);
		decoder = new CiscoDecoder(adapter);
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
