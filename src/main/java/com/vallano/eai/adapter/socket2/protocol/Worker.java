/*
 * Load-test task: each worker waits on a shared start latch so all begin together, may sleep a
 * random think time, then sends 100 messages through the adapter, printing a dot per send. It
 * counts down the stop latch only after all sends succeed.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.StopWatch;

import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;

import java.util.Random;

import org.apache.log4j.Logger;

class Worker implements Runnable {

	private static Logger logger = Logger.getLogger("");

	ISocketAdapter adapter;
	CountDownLatch startLatch;
	CountDownLatch stopLatch;
	String name;
	long thinkTimeMax;
	int loop = 100;

	Worker(ISocketAdapter adapter, CountDownLatch startLatch, CountDownLatch stopLatch, String name, long thinkTimeMax) {
		this.adapter = adapter;
		this.startLatch = startLatch;
		this.stopLatch = stopLatch;
		this.name = name;
		this.thinkTimeMax = thinkTimeMax;
	}

	public void run() {
		StopWatch stopWatch = new StopWatch();
		try {
			startLatch.await();

			long thinkTime = 0;
			if (thinkTimeMax > 0) {
				Random random = new Random();
				// nextInt(1000) gives 0 to 999, so the sleep stays below both 1000 ms and
				// thinkTimeMax; for example, thinkTimeMax 300 gives 0 to 299 ms.
				thinkTime = random.nextInt(1000) % thinkTimeMax;
				Thread.sleep(thinkTime);
			}

			stopWatch.start();
			for (int i = 0; i < loop; i++) {
				adapter.sendMessage("test-" + name);
				System.out.print(".");
			}
			stopWatch.stop();

			stopLatch.countDown();

		} catch (Exception e) {
			// The logged time is whatever the stop watch holds when the send fails.
			logger.error(e.getMessage() + stopWatch.getTime() + " ms : FAILDED", e);
			if (!logger.isDebugEnabled()) {
				e.printStackTrace();
				System.out.print("F");
			}
		}
	}
}
