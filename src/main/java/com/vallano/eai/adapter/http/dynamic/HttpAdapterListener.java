/*
 * Starts and stops one HTTP inbound adapter, described by the inherited info field, through the
 * shared HttpDynamicPortInAdapterManager. Each operation first registers or unregisters the
 * adapter with the manager, then starts or stops it. The outcome is logged to the HTTP info
 * logger.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.common.util.Logger;

public class HttpAdapterListener extends AdapterListenerSupport {

	static final Logger logger2 = HttpLoggerManager.getInstance().getLogger();
	static final Logger errLogger = HttpLoggerManager.getInstance().getErrLogger();
	
	public void start() throws AdapterException {
		HttpDynamicPortInAdapterManager manager = HttpDynamicPortInAdapterManager.getInstance();
		try {
			if (info == null) {
				throw new Exception("HttpAdapterListener | AdapterVO가 NULL입니다.");
			} else {
				manager.addAdapter(info);
			}
			
			manager.start(info);
			logger2.info(new StringBuilder(
	                 "[HttpAdapterListener] AdapterName [").append(info.getAdapterGroupName()).append(".").append(info.getName()).append("] config [").append(info).append("] start").toString());

		} catch (Exception e) {
			// Any failure is logged with its stack trace and rethrown as an AdapterException. That
			// exception carries only the message text, so the original exception is not chained as
			// its cause.
			logger.error(info.getName() + " | HttpAdapterListener | cannot start : " + e.getMessage(), e );
			throw new AdapterException(info.getName() + " | HttpAdapterListener | cannot start - " + e.getMessage());
		}
		
	}

	public void stop() throws AdapterException {
		HttpDynamicPortInAdapterManager manager = HttpDynamicPortInAdapterManager.getInstance();
		try {
			if (info == null) {
				throw new Exception("HttpAdapterListener | AdapterVO가 NULL입니다.");
			} else {
				// Removal comes before manager.stop, mirroring start's order of adding and then
				// starting.
				manager.removeAdapter(info);
			}
			
			manager.stop(info);
			logger2.info(new StringBuilder(
	                 "[HttpAdapterListener] AdapterName [").append(info.getAdapterGroupName()).append(".").append(info.getName()).append("] adapter info [").append(info).append("] stop").toString());

		} catch (Exception e) {
			// Same handling as start: the full exception goes to the log, and only its message
			// reaches the caller.
			logger.error(info.getName() + " | HttpAdapterListener | cannot stop : " + e.getMessage(), e);
			throw new AdapterException(info.getName() + " | HttpAdapterListener | cannot stop - " + e.getMessage());
		}
		
	}

}
