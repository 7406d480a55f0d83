/*
 * Builds a TCP server adapter for the payload protocol: the codec filter comes first in the MINA
 * chain, the server handshake filter right after it, and the server handler receives whatever both
 * pass on.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.codec.InisafePayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.handshake.InisafePayloadServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InisafePayloadServer extends TcpAdapterServer {

    public InisafePayloadServer(SocketAdapterContext context) throws Exception {
        super(context);
        
        // The server handler adds a check, on session close, against the client adapters in the
        // same group.
        handler = new InisafePayloadServerHandler(this);
        
        // set filtering
        config.getFilterChain().addFirst("codec",  new ProtocolCodecFilter(new InisafePayloadCodecFactory(this)));
        // <요청전문 KEY_INIT>, <서버응답 KEY_INIT>, 그리고 <요청전문 KEY_UPDATE>, <요청전문 KEY_FINAL> 을 처리하기 위한 필터
        config.getFilterChain().addAfter("codec", "inisafe_kofc.codec", new InisafePayloadServerFilter(this));
    }

}
