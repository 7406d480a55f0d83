/*
 * Builds one encoder and one decoder per adapter and returns those same instances on every call,
 * so all sessions share them. The decoder keeps per-session progress in session attributes.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class FixedPayloadCodecFactory implements ProtocolCodecFactory {
    
    private ProtocolEncoder encoder;
    private ProtocolDecoder decoder;

    public FixedPayloadCodecFactory(ISocketAdapter adapter) {
        encoder = new FixedPayloadEncoder(adapter);
        decoder = new FixedPayloadDecoder(adapter);
    }
    
    public ProtocolDecoder getDecoder() throws Exception {
        return decoder;
    }
    
    public ProtocolEncoder getEncoder() throws Exception {
        return encoder;
    }
}
