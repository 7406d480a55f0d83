/*
 * Provides a protocol handler whose doSessionClosed tears down the sessions of every adapter in
 * the same group when one connection ends. It forcibly stops started clients as well.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class InisafeHandler extends ProtocolHandler  {

	
	public InisafeHandler(ISocketAdapter adapter) {
		super(adapter);
	}
	
	protected void doSessionClosed(IoSession session) throws Exception{
		// 그룹 내 어댑터의 모든 세션을 삭제
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		// With no adapters registered for the group, nothing is torn down.
		if(adapters == null) return;
		
		for(int i=0;i<adapters.length;i++) {
			
			// Client adapters are stopped only if they are STARTED, while non-client adapters get
			// their session pool shut down in any state.
			if(adapters[i].getContext().isClient()) {
				//client는 접속이 해제되면 모든 세션을 닫고 강제로 stop 한다.
				if(adapters[i].getState() == ISocketAdapter.State.STARTED) {
					// The pool is shut down before the forced stop, so the client's open sessions
					// are closed first.
					adapters[i].getSessionPool().shutdown(); 
					adapters[i].stopForcely();
				}
			}else {
				// passive 어댑터는 세션만 삭제
				adapters[i].getSessionPool().shutdown();
			}
		}
	}
}
