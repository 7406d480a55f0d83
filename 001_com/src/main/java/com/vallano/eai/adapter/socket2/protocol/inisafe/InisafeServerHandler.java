package com.vallano.eai.adapter.socket2.protocol.inisafe;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoSession;

public class InisafeServerHandler extends InisafeHandler {

	public InisafeServerHandler(ISocketAdapter adapter) {
		super(adapter);
		
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
	}

	@Override
    public void sessionClosed(IoSession session) throws Exception {
    	// Base close handling always runs, even when the group teardown below is skipped.
    	super.sessionClosed(session);
    	
    	ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(this.adapter.getContext().getAdapterGroupName());
		
		// only shut down the group when the closed session came from the client's peer host
		for( int i=0; i<adapters.length; i++ ) {
			if( adapters[i].getContext().isClient() ) {
				// Compares the peer's resolved host name to the client's configured host name; an
				// IP-form setting may not match.
				String remoteIp = ((InetSocketAddress)session.getRemoteAddress()).getHostName();
				if( !remoteIp.equals(adapters[i].getContext().getHostName()) )
					return;
			}
		}
		
		// Reached only when every client adapter in the group has the closed session's host as its
		// host, or the group has no client adapters.
		doSessionClosed(session);
    }
}
