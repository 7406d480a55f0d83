/*
 * Configures a server channel whose handshake and business messages are both fixed 4096-byte
 * frames. Raw bytes pass the codec filter first, then the KOFC handshake filter, and
 * FixedPayloadHandler then handles the frames that reach it.
 */
package com.vallano.eai.adapter.socket2.protocol.kofc;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.FixedPayloadHandler;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec.FixedPayloadCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.kofc.handshake.KofcServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * KOFC 서버 채널 클래스. 핸드쉐이크와 업무 전문 모두 4096 바이트 고정 길이이다 (KofcFilter).
 */
public class KofcServer extends TcpAdapterServer {

	public KofcServer(SocketAdapterContext context) throws Exception {
		super(context);

		// Send and receive lengths are both fixed at 4096 bytes. They are set on the context
		// before the codec factory below is built from this adapter.
		context.setSendPayloadLength(4096);
		context.setRecvPayloadLength(4096);
		handler = new FixedPayloadHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedPayloadCodecFactory(this)));
		// The KOFC filter sits right after "codec", so inbound data reaches it already split into
		// frames, and outbound data passes it before being encoded.
		config.getFilterChain().addAfter("codec", "kofc", new KofcServerFilter(this));
	}
}
