/*
 * When a session opens here, the base handling runs first. Then every adapter in the same adapter
 * group whose protocol is "BIND" has its session pool shut down and is force-stopped, whatever its
 * current state. Closing a session only runs the base handling. A null group lookup does nothing.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class LazyHandler extends ProtocolHandler {
	/**
	 * Constructor
	 * @param adapter
	 */
	public LazyHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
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
			if("BIND".equals(adapters[i].getContext().getProtocol())) {
				adapters[i].getSessionPool().shutdown();
				adapters[i].stopForcely();
			}
		}
	}
}
