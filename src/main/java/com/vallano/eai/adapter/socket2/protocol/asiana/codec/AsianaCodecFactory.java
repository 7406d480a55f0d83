/*
 * Supplies the Asiana codec pair for one adapter. The encoder and decoder are built once in the
 * constructor, and every getEncoder or getDecoder call returns those same instances. Any
 * per-connection decode progress must therefore live in the session, which is what AsianaDecoder
 * does.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class AsianaCodecFactory implements ProtocolCodecFactory {
	
	private ProtocolEncoder encoder;
    private ProtocolDecoder decoder;
    
	public AsianaCodecFactory(ISocketAdapter adapter) {
		
		// encoder부터 생성
		encoder = new AsianaEncoder(adapter);
		decoder = new AsianaDecoder(adapter);
		
	}

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}

}
