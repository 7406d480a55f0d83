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
				// The client's host may be configured as a name or as an IP address, so the peer's
				// address is compared in both forms.
				InetSocketAddress remote = (InetSocketAddress)session.getRemoteAddress();
				String remoteIp = remote.getAddress() != null ? remote.getAddress().getHostAddress() : null;
				if( !adapters[i].getContext().getHostName().equals(remoteIp) && !adapters[i].getContext().getHostName().equals(remote.getHostName()) )
					return;
			}
		}
		
		// Reached only when every client adapter in the group has the closed session's host as its
		// host, or the group has no client adapters.
		doSessionClosed(session);
    }
}
