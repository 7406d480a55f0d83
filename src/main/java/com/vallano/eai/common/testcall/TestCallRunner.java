/*
 * TimerTask driven by TestCallManager's Timer. Each run walks the manager's adapter keys and
 * submits one task per tester to a fixed pool of 50 threads, so the timer thread only dispatches
 * and does not wait for the checks. Each task writes the result of isAlive into that tester's
 * AdapterVO status.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestCallRunner extends TimerTask {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private TestCallManager manager;
	private static final String START_MSGCODE = "RICEAICTR001";
	private static final String ERROR_MSGCODE = "RECEAICTR002";

	private ExecutorService excutorService;

	public TestCallRunner() {
		super();
		// At most 50 checks run at once; further tasks wait in the pool's queue.
		this.excutorService = Executors.newFixedThreadPool(50);
	}

	public void setTestCallManager(TestCallManager manager) {
		this.manager = manager;
	}
	
	public void destroy() {
		this.excutorService.shutdown();
	}

	public void run() {

		// The start message is built with the timer thread's name and logged at debug level, with
		// the tester count appended in brackets.
		String msg = ErrorCodeHandler.getMessage(START_MSGCODE, new String[]{Thread.currentThread().getName()});
		if (logger.isDebug()) {
			logger.debug(new StringBuilder().append(ExceptionUtil.make(START_MSGCODE, msg)).append("[")
								.append(manager.getTestCallCount()).append("]").toString());
		}

		Iterator adapterNames = manager.getAllAdapterNames();
		String name = null;

		while(adapterNames.hasNext()) {
			name = (String)adapterNames.next();
			final TestCall testObj = manager.getTestCall(name);

			// A tester removed after the key snapshot was taken comes back null and is skipped.
			if(testObj != null) {
				final AdapterVO vo = testObj.getAdapterInfo();
				excutorService.execute(new Runnable() {
					public void run() {
						// Only threads still carrying the default executor name "pool-N-thread-M"
						// are renamed, so a reused thread gets the HealthCheck- prefix just once.
						if (Thread.currentThread().getName().startsWith("pool-")) {
							Thread.currentThread().setName("HealthCheck-".concat(Thread.currentThread().getName()));
						}
						try {
							// If isAlive throws, the adapter is marked down.
							vo.setStatus(testObj.isAlive());
						} catch(Exception e) {
							vo.setStatus(false);
						}
					}
				});
			}
		}
	}
}
