/*
 * Supplies the SNMP decoder to a MINA codec filter; only decoding exists, and asking for an
 * encoder throws UnsupportedOperationException.
 */
package com.vallano.eai.adapter.socket2.protocol.snmp.codec;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class SnmpCodecFactory implements ProtocolCodecFactory {
    /**
     * One decoder is built per factory and returned by every getDecoder call, so all sessions
     * share it.
     */
    private ProtocolDecoder decoder;
    
    public SnmpCodecFactory(ISocketAdapter adapter) {
        this.decoder = new SnmpDecoder(adapter);
    }
    
    public SnmpCodecFactory() {
        this.decoder = new SnmpDecoder();
    }
    
    public ProtocolDecoder getDecoder() throws Exception {
        return decoder;
    }
    
    public ProtocolEncoder getEncoder() throws Exception {
        throw new UnsupportedOperationException();
    }
}
