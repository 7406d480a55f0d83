/*
 * Handles BIND adapter sessions: when one opens, after the common ProtocolHandler work, it starts
 * every LAZY adapter of the same adapter group that is currently STOPPED.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

/**
 * BIND-Protocol Socket Adapter Handler
 */
public class BindHandler extends ProtocolHandler {


	public BindHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
	
    /** session opened */
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);

		// LAZY socket adapter 웨이크업 
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		for (int i = 0; i < adapters.length; i++) {					
			if ("LAZY".equals(adapters[i].getContext().getProtocol()) && adapters[i].getState() == ISocketAdapter.State.STOPPED) {
				// If that adapter is a LazyClient whose first start call has not yet happened,
				// this call is the one it skips.
				adapters[i].start();				
			}
		}
	}

}
