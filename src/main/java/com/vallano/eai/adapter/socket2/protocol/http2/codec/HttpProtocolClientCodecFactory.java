/*
 * Supplies the MINA codec pair for the HTTP client adapter, building one encoder and one decoder
 * from the same adapter when the factory is constructed. Each getEncoder or getDecoder call
 * returns those same instances, so every session using this factory shares them.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class HttpProtocolClientCodecFactory extends DemuxingProtocolCodecFactory {
    
    private ProtocolEncoder encoder;
    
    private ProtocolDecoder decoder;
    
    /**
     * Creates the client encoder and decoder for the given adapter
     */
    public HttpProtocolClientCodecFactory(ISocketAdapter adapter) {
        encoder = new HttpClientEncoder( adapter);
        decoder = new HttpClientDecoder( adapter);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ProtocolDecoder getDecoder() throws Exception {
        return decoder;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ProtocolEncoder getEncoder() throws Exception {
        return encoder;
    }
    
}
