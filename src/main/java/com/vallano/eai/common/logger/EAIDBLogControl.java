/*
 * Holds the process-wide switch for database logging. Turning it off starts a background thread
 * that probes the DAO once a second and turns the switch back on when getCheck returns true.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.util.Logger;

public class EAIDBLogControl {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static boolean isEnable = true;

	public static boolean isEnable() {
		return isEnable;
	}

	public static synchronized void setEnable(boolean enable) {
		// A repeated false is a no-op, so each off transition starts only one checker thread.
		if (isEnable == enable) {
			return;
		}

		isEnable = enable;
		if (enable == false) { // 기록을 중지하고 있는 경우라면..
			// 쓰레드를 수행해서 기록 가능함을 감지하면 로깅을 재개한다.
			Runnable runnable = new Runnable() {
				public void run() {
					while (true) {
						try {
							// DB Check 처리..
							DAOFactory factory = DAOFactory.newInstance();
							EAILogDAO dao = (EAILogDAO) factory
									.create(EAILogDAO.class);
							// Probe failures are ignored, and the loop sleeps and retries.
							boolean result = dao.getCheck();
							if (result) {
								EAIDBLogControl.setEnable(result);
								break;
							}
						} catch (Throwable e) {
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};

			Thread t = new Thread(runnable);
			t.setName("DBChecker-Launcher");
			t.start();
		}
	}
}
