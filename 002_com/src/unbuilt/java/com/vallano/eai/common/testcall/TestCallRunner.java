/*
 * Runs one health-check pass per timer tick. It walks a snapshot of the manager's tester keys and
 * hands each tester to a 50-thread pool, which stores the isAlive result on that adapter's
 * AdapterVO. The pass returns once the tasks are queued, without waiting for them, and destroy
 * stops the pool from taking new ones.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.code.CodeMessageHandler;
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

	/**
	 * The pool size is fixed, so with more than 50 testers the extra checks wait in the queue
	 * until a thread frees up.
	 */
	private ExecutorService excutorService = Executors.newFixedThreadPool(50);

	public void setTestCallManager(TestCallManager manager) {
		this.manager = manager;
	}

	public void destroy() {
		excutorService.shutdown();
	}

	public void run() {
		String msg = CodeMessageHandler.getMessage(START_MSGCODE,
				new String[] { Thread.currentThread().getName() });
		if (logger.isDebug()) {
			logger.debug(ExceptionUtil.make(START_MSGCODE, msg) + "[" + manager.getTestCallCount() + "]");
		}

		Iterator adapterNames = manager.getAllAdapterNames();
		String name = null;
		while (adapterNames.hasNext()) {
			name = (String) adapterNames.next();
			// A key removed between the snapshot and this lookup gives null here and is skipped.
			final TestCall testObj = manager.getTestCall(name);
			if (testObj == null) {
				continue;
			}

			final AdapterVO vo = testObj.getAdapterInfo();

			excutorService.execute(new Runnable() {
				public void run() {
					// Pool threads are reused, so this prefix check keeps a name from gaining
					// HealthCheck- twice.
					if (Thread.currentThread().getName().startsWith("pool-")) {
						Thread.currentThread().setName("HealthCheck-" + Thread.currentThread().getName());
					}
					try {
						boolean result = testObj.isAlive();
						vo.setStatus(result);
					} catch (Exception e) {
						vo.setStatus(false);
					}
				}
			});
		}
	}
}
