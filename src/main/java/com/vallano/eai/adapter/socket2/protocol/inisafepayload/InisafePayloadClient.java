/*
 * Builds a TCP client adapter whose MINA filter chain decodes frames with the payload codec and
 * passes them through the client handshake filter before the client handler.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.codec.InisafePayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.handshake.InisafePayloadClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafePayloadClient extends TcpAdapterClient {
    
    boolean isBooting = true;

    public InisafePayloadClient(SocketAdapterContext context) throws Exception {
        super(context);
        
        handler = new InisafePayloadClientHandler(this);
        
        // set filtering
        config.getFilterChain().addFirst("codec",  new ProtocolCodecFilter(new InisafePayloadCodecFactory(this)));
        // Added after the codec so the handshake filter sees decoded messages, not raw bytes, and
        // runs before the handler.
        config.getFilterChain().addAfter("codec", "inisafe_kofc.codec",  new InisafePayloadClientFilter(this));
    }

}
