/*
 * Sets up a TCP adapter client that uses FixedHeaderHandler, a codec filter chosen by the
 * length-field setting, and an optional ack filter.
 */
package com.vallano.eai.adapter.socket2.protocol.dummysync;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.FixedHeaderHandler;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.ack.AckClientFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.ChunkCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * TCP 클라이언트
 */
public class DummySyncClient extends TcpAdapterClient {

	public DummySyncClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new FixedHeaderHandler(this);		

		// "NONE" selects ChunkCodecFactory, and any other value, including null, selects
		// FixedHeaderCodecFactory.
		if ("NONE".equals(context.getLlFieldType()))
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ChunkCodecFactory(this)));
		else
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));

		// The ack filter is added after "codec", so it handles messages the codec has already
		// decoded. Only the exact value "Y" enables it.
		if ("Y".equals(context.getAckSupport()))
			config.getFilterChain().addAfter("codec", "ack", new AckClientFilter(this));

	}

}
