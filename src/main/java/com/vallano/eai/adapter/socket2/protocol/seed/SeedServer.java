/*
 * Builds a TCP server with the fixed-header codec at the head of the chain, SeedServerFilter
 * directly after it, and SeedHandler receiving what passes through.
 */
package com.vallano.eai.adapter.socket2.protocol.seed;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.seed.handshake.SeedServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * 고정 헤더 코덱 뒤에 SEED 필터를 두는 서버
 */
public class SeedServer extends TcpAdapterServer  {

	public SeedServer(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new SeedHandler(this);
		config.getFilterChain()
		.addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		
		// This call depends on "codec" having been added first; if the two calls were reversed,
		// addAfter would have no entry to place the filter after.
		config.getFilterChain().addAfter("codec", "seed", new SeedServerFilter(this));
	}
}
