/*
 * Starts and stops one socket adapter for the configuration held in info. start builds the adapter
 * through the factory, enables or disables it depending on whether its context is permanent, and
 * starts it. stop finds the same adapter in the manager by group and name, disables it and waits
 * on what its stop returns. A failure on either path is logged with its stack trace and rethrown
 * as an AdapterException that carries the adapter name and message text.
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
	static final Logger logger2 = SocketLoggerManager.getInstance().getLogger();

	public void start() throws AdapterException {
		SocketAdapterManager.getInstance();

		try {
			if (info == null) {
				throw new Exception("SocketAdapterListener | AdapterVO가 NULL입니다.");
			}
			// The configuration is set on the context before isPermanent is read below, so that
			// check sees this adapter's settings.
			ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(info);
			adapter.getContext().setAdapterVO(info);
			
			//리시버의 경우 퍼머넌트시 disable이 기본값
			if (adapter.getContext().isPermanent()) {
				adapter.setAdapterStatus(false);				
			}
			else
				adapter.setAdapterStatus(true);
			adapter.start();//sender일 경우 stop에서 join 처리함
			logger2.error("SocketAdapterListener] AdapterName [" + info.getAdapterGroupName() + "." + info.getName() + "] config [" + info + "] start");
			
		} catch (Exception e) {
			
			// 에러 초기화시 로그 발생하도록 추가함.
			String adapterName = info == null ? null : info.getName();
			logger.error(adapterName + " | SocketAdapterListener | cannot start : " + e.getMessage() , e);
			// Only the message text is passed on, so the stack trace of the caught exception
			// survives only in the log line above.
			throw new AdapterException(adapterName + " | SocketAdapterListener | cannot start - " + e.getMessage());
		}
	}

	public void stop() throws AdapterException {
		SocketAdapterManager manager = SocketAdapterManager.getInstance();
		
		try {
			if (info == null)
				throw new Exception("SocketAdapterListener | AdapterVO가 NULL입니다.");
			
			// A null result means the manager holds no adapter under this group and name, for
			// example when start failed or never ran.
			ISocketAdapter adapter = manager.getSocketAdapter(info.getAdapterGroupName(), info.getName());
			if (adapter == null) {
				throw new Exception(info.getName() + " | [SocketAdapterListener] AdapterVO가 NULL입니다.");
			}

			// The adapter is disabled before stop is called, and join keeps this method from
			// returning until that shutdown has finished.
			adapter.setAdapterStatus(false);			
			adapter.stop().join();			
			logger2.error("SocketAdapterListener] AdapterName [" + info.getAdapterGroupName() + "." + info.getName() + "] adpater info [" + adapter + "] stop  ");
			
				
		} catch (Exception e) {
			String adapterName = info == null ? null : info.getName();
			logger.error(adapterName + " | [SocketAdapterListener] cannot stop : " + e.getMessage(), e);
			throw new AdapterException(adapterName + " | [SocketAdapterListener] cannot stop - " + e.getMessage());
		}
	}
}
