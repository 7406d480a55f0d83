/*
 * Sets up a MegaPack TCP client: a MegaPackHandler receives the decoded messages, and the filter
 * chain gets the MegaPack codec at its head with the client handshake filter placed right after
 * it.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.megapack.codec.MegaPackCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.megapack.handshake.MegaPackClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class MegaPackClient extends TcpAdapterClient {
    public MegaPackClient(SocketAdapterContext context) throws Exception {
        super(context);
        
        handler = new MegaPackHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new MegaPackCodecFactory(this)));
		// Placed after the codec, so on reads it sees decoded ByteMessages and on writes its
		// output passes through the encoder.
		config.getFilterChain().addAfter("codec", "megapack.codec", new MegaPackClientFilter(this));
    }
}
