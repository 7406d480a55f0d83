package com.vallano.eai.adapter.socket2.protocol.inisafe2020;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoSession;

public class InisafeServerHandler extends InisafeHandler  {

	
	public InisafeServerHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception{
		super.sessionClosed(session);
		
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		if(adapters == null) return;
		
		// Cleanup runs only when every client adapter in the group has the same host (IP address or
		// host name) as the closed remote peer; one mismatch returns without cleanup.
		for(int i=0;i<adapters.length;i++) {
			
			//passive 어댑터와 현재 접속 종료된 client 어댑터와 ip가 동일한 경우만 삭제 처리
			if(adapters[i].getContext().isClient()) {
				// The remote IP address or its host name must equal the configured host exactly.
				InetSocketAddress remoteAddr = (InetSocketAddress)session.getRemoteAddress();
				String remoteIp = remoteAddr.getAddress() != null ? remoteAddr.getAddress().getHostAddress() : remoteAddr.getHostName();
				String configuredHost = adapters[i].getContext().getHostName();

				if(!remoteIp.equals(configuredHost) && !remoteAddr.getHostName().equals(configuredHost)) {
					return;
				}
			}
			
		}
		
		doSessionClosed(session);
	}
}
