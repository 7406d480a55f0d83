/*
 * Sets up a server channel whose sessions frame messages with the fixed-header codec and pass each
 * decoded message through a Dacom PG server filter before the fixed-header handler gets it.
 */
package com.vallano.eai.adapter.socket2.protocol.dacompg;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.dacompg.handshake.DacomPgServerFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.FixedHeaderHandler;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Dacom PG 서버 채널 클래스. 전문은 ll field로 구분하고 (FIXED_LENGTH_HEADER와 같은 ll.* 설정),
 * 수신 전문은 dacompg.pri.key로 복호화한다.
 */
public class DacomPgServer extends TcpAdapterServer {

	public DacomPgServer(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new FixedHeaderHandler(this);
		// The codec goes at the head of the filter chain, so it is the first filter to see bytes
		// read from the socket.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		// The dacompg filter sits right after the codec, so it works on whole decoded messages
		// rather than raw reads; this line must follow the previous one because addAfter looks up
		// the filter named codec.
		config.getFilterChain().addAfter("codec", "dacompg", new DacomPgServerFilter(this));
	}
}
