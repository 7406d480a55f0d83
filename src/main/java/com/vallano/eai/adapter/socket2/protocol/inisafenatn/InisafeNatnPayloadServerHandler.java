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
				// The client's host may be configured as a name or as an IP address, so the
				// remote address is compared in both forms.
				InetSocketAddress remoteAddress = (InetSocketAddress) session.getRemoteAddress();
				String remoteIp = remoteAddress.getAddress() != null ? remoteAddress.getAddress().getHostAddress() : null;
				String configuredHost = adapters[i].getContext().getHostName();
				if (!configuredHost.equals(remoteIp) && !configuredHost.equals(remoteAddress.getHostName()))	return;
			}
		}
		doSessionClosed(session);
	}
}
