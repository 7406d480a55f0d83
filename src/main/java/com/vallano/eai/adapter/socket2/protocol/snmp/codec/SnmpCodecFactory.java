/*
 * Supplies a decode-only codec for SNMP traffic: one SnmpDecoder is built in the constructor and
 * returned on every getDecoder call, while asking for an encoder throws.
 */
package com.vallano.eai.adapter.socket2.protocol.snmp.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class SnmpCodecFactory implements ProtocolCodecFactory{

	private ProtocolDecoder decoder;
	
	public SnmpCodecFactory(ISocketAdapter adapter) {
		decoder = new SnmpDecoder(adapter);
	}

	public SnmpCodecFactory() {
		decoder = new SnmpDecoder();
	}

	@Override
	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder() throws Exception {
		// No encoder exists, so anything that asks this factory to encode outbound messages fails
		// here.
		throw new UnsupportedOperationException();
	}

	
}
