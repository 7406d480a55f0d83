/*
 * When a session opens on this adapter, the base handling runs first, and then the other adapters
 * in the same adapter group are woken. Each adapter whose protocol is "LAZY" and whose state is
 * STOPPED gets started. A null group lookup leaves everything untouched, and adapters that are
 * already running or use other protocols are skipped.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class BindHandler extends ProtocolHandler {
	/**
	 * Constructor
	 * @param adapter
	 */
	public BindHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
	/* (non-Javadoc)
	 * @see com.vallano.eai.adapter.socket2.protocol.ProtocolHandler#sessionOpened(org.apache.mina.common.IoSession)
	 */
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);

		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		if(adapters == null)
			return;
		
		for(int i=0; i<adapters.length; i++) {
			if("LAZY".equals(adapters[i].getContext().getProtocol()) &&
					adapters[i].getState() == ISocketAdapter.State.STOPPED) {
				adapters[i].start();
			}
		}
	}
}
