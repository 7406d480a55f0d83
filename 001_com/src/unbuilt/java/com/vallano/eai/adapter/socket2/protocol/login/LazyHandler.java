/*
 * Handles LAZY adapter sessions: when one opens, it shuts down the session pool of every BIND
 * adapter in the same group and force-stops it. This is the counterpart to BindHandler starting
 * LAZY adapters.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

/**
 * LAZY-Protocol Socket Adapter Handler
 */
public class LazyHandler extends ProtocolHandler {

	public LazyHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// Closing only runs the common handling; BIND adapters are not restarted here.
		super.sessionClosed(session);
	}
    /** session opened */
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);

		// BIND socket adapter session pool 없애버림
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		for (int i = 0; i < adapters.length; i++) {					
			if ("BIND".equals(adapters[i].getContext().getProtocol())) {
				// The pool is shut down before the forced stop.
				adapters[i].getSessionPool().shutdown();
				adapters[i].stopForcely();
			}
		}
	}

	
}
