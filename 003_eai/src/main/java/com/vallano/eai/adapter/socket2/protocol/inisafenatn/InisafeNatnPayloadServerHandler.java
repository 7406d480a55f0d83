package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoSession;

public class InisafeNatnPayloadServerHandler extends InisafeNatnPayloadHandler {

	public InisafeNatnPayloadServerHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
	} 
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// The group teardown runs only if every client adapter's host name matches the closed
		// session's remote host. The first mismatch returns without tearing anything down.
		super.sessionClosed(session);
		
		//client가 해제되면 server를 해제한다.
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		if (adapters == null) return;

		for(int i=0; i<adapters.length;i++)	{
			if (adapters[i].getContext().isClient())	{
				// getHostName may do a reverse lookup, so the comparison depends on how the
				// client's host is configured.
				String remoteIp = ((InetSocketAddress) session.getRemoteAddress()).getHostName();
				if (!remoteIp.equals(adapters[i].getContext().getHostName()))	return;
			}
		}
		doSessionClosed(session);
	}
}
