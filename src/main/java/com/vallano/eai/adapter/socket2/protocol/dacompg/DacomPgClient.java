package com.vallano.eai.adapter.socket2.protocol.dacompg;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.dacompg.handshake.DacomPgClientFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.FixedHeaderHandler;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Dacom PG 클라이언트 채널 클래스. 전문은 ll field로 구분하고 (FIXED_LENGTH_HEADER와 같은 ll.* 설정),
 * 수신 전문은 0800/0810 전문 외에는 dacompg.pri.key로 복호화한다.
 */
public class DacomPgClient extends TcpAdapterClient {

	public DacomPgClient(SocketAdapterContext context) throws Exception {
		super(context);

		// The codec goes first and the dacompg filter right after it. So that filter handles
		// incoming messages after decoding and outgoing writes before the codec encodes them.
		handler = new FixedHeaderHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "dacompg", new DacomPgClientFilter(this));
	}
}
