package com.vallano.eai.adapter.socket2.protocol.xecure2;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.xecure2.handshake.Xecure2Filter;
import com.sf.xc.KBXCServer;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Client of the XECURE2 protocol: fixed-header framing, then the Xecure2 filter, which finds the
 * session's KBXCServer under the "XECURE2" attribute; KBXCServer is set up once from the
 * adapter's xecure2.config.path / xecure2.sm.ip / xecure2.sm.port.
 */
public class Xecure2Client extends TcpAdapterClient {

	public Xecure2Client(SocketAdapterContext context) throws Exception {
		super(context);
		// KBXCServer.init is static and runs on every construction of this client, before any
		// session exists.
		KBXCServer.init(context.getXecure2ConfigPath(), context.getXecure2SmIp(), context.getXecure2SmPort());
		handler = new ProtocolHandler(this) {};
		// The codec goes first so the xecure2 filter, added after it, receives decoded ByteMessage
		// frames.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "xecure2", new Xecure2Filter(this) {
			// A fresh KBXCServer is stored before the base sessionCreated runs, so the attribute
			// exists before any frame reaches the filter.
			public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
				session.setAttribute("XECURE2", new KBXCServer());
				super.sessionCreated(nextFilter, session);
			}
		});
	}
}
