/*
 * Starts and stops a socket adapter for the listener framework, using the AdapterVO held in info.
 * start builds a new adapter from info through SocketAdapterFactory, binds info to its context,
 * sets the initial status from whether the connection is permanent, and starts it. stop finds the
 * adapter by group and adapter name through SocketAdapterManager, marks it inactive and waits for
 * shutdown. Any failure in either method is logged and rethrown as an AdapterException carrying
 * the adapter name.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

public class SocketAdapterListener extends AdapterListenerSupport {
	
	static final Logger errLogger = SocketLoggerManager.getInstance().getErrLogger();
	
	@Override
	public void start() throws AdapterException {
		
		try {
			if (info == null) {
				throw new Exception("SocketAdapterListener | AdapterVO가 NULL입니다.");
			}
			
			ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(this.info);
			// The context must hold info before isPermanent is checked below and before the
			// adapter starts.
			adapter.getContext().setAdapterVO(this.info);
			
			// 영구 커넥션이면 비활성 상태로 시작
			if(adapter.getContext().isPermanent()) {
				adapter.setAdapterStatus(false);
			}else {
				// Any connection that is not permanent starts active.
				adapter.setAdapterStatus(true);
			}
			
			adapter.start();
			
		} catch ( Exception e) {
			String name = info != null ? info.getName() : null;
			logger.error(name + " | SocketAdapterListener | cannot start : " + e.getMessage(), e);
			// Only the cause's message is kept in the AdapterException; the full stack goes to the
			// log above.
			throw new AdapterException(name + " | SocketAdapterListener | cannot start - " + e.getMessage());
		}
		
	}

	@Override
	public void stop() throws AdapterException {
		SocketAdapterManager manager = SocketAdapterManager.getInstance();
		
		try {
			if (info == null) {
				throw new Exception("SocketAdapterListener | AdapterVO가 NULL입니다.");
			}
			
	        // The lookup uses both group and adapter name, so a name registered under another
	        // group is not found.
	        ISocketAdapter adapter = manager.getSocketAdapter(info.getAdapterGroupName(), info.getName());
	        
	        if (adapter == null) {
	            throw new Exception(info.getName() + " | [SocketAdapterListener] AdapterVO가 NULL입니다.");
	        }
	        
	        adapter.setAdapterStatus(false);
	        // join waits on the object returned by stop, so this method returns only after that
	        // shutdown has finished.
	        adapter.stop().join();
	        
		} catch ( Exception e) {
			String name = info != null ? info.getName() : null;
			logger.error(name + " | [SocketAdapterListener] cannot stop : " + e.getMessage(), e);
			throw new AdapterException(name + " | [SocketAdapterListener] cannot stop - " + e.getMessage());
		}			
	}
}
