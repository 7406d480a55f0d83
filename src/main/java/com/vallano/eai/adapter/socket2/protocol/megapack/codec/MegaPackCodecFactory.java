/*
 * Builds one encoder and one decoder for an adapter and returns the same two instances on every
 * call, so all sessions of that adapter share them; each codec keeps its per-session progress in
 * session attributes instead of in fields.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MegaPackCodecFactory implements ProtocolCodecFactory {
    private ProtocolEncoder encoder;
    private ProtocolDecoder decoder;
    
    public MegaPackCodecFactory(ISocketAdapter adapter) {
        encoder = new MegaPackEncoder(adapter);
        decoder = new MegaPackDecoder(adapter);
    }

    public ProtocolDecoder getDecoder() throws Exception {
        return decoder;
    }

    public ProtocolEncoder getEncoder() throws Exception {
        return encoder;
    }
}
