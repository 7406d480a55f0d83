/*
 * Load-tests one shared FIXED_LENGTH_HEADER client adapter from 30 concurrent workers.
 * createSocketAdapter builds the client for localhost port 9799 with at most 10 connections and
 * 100 threads, and blocks until it has started. testLoad hands the same adapter and two latches to
 * every Worker and releases them together. It then waits on the stop latch and drains the thread
 * pool. Last, it stops the adapter and prints the adapter manager's state.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;

import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

public class LoadTest extends TestCase {

	private static Logger logger = Logger.getLogger("");
	private static long THINK_TIME_MAX = 0;

	private ISocketAdapter createSocketAdapter() throws Exception {
		SocketAdapterContext context = null;

		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("BinAdapterGroup");
		context.setAdapterName("BinAdapter");
		context.setSocketType("CLIENT");
		context.setBoundUsage("IOBOUND");
		context.setResponseType("ASYN");
		context.setHostName("localhost");
		context.setPortNumber(9799);
		context.setMaxConnection(10);
		context.setMaxThread(100);
		context.setTimeout(10);

		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = adapter.start();
		future.join();
		return adapter;
	}

	public void testLoad() throws Exception {

		final long thinkTimeMax = 0L;

		int threadCount = 30;

		ISocketAdapter adapter = null;

		try {
			adapter = createSocketAdapter();
		} catch ( Exception e ) {
			e.printStackTrace();
			fail("");
			System.exit(1);
		}

		ExecutorService executor = Executors.newCachedThreadPool();

		// startSignal has a count of one, so its single countDown below releases everything
		// awaiting it at once; stopSignal needs threadCount, here 30, countdowns before its await
		// returns.
		final CountDownLatch startSignal = new CountDownLatch(1);
		final CountDownLatch stopSignal = new CountDownLatch(threadCount);

		for ( int i = 0; i < threadCount; i++ ) {
			executor.execute(new Worker(adapter, startSignal, stopSignal, "Worker Name : " + i, thinkTimeMax));
		}
		System.out.println("Go");
		startSignal.countDown();
		try {
			System.out.println("Wait to finish....");
			stopSignal.await();
		} catch ( InterruptedException ex ) {
			ex.printStackTrace();
		}
		System.out.println("Done");

		System.out.println("Shutdown");
		executor.shutdown();

		// awaitTermination is retried in one-second slices, printing a progress line each time,
		// until the pool reports it has terminated; an interrupt is printed and the loop keeps
		// waiting.
		while ( true ) {
			try {
				if ( executor.awaitTermination(1000, TimeUnit.MILLISECONDS) ) {
					break;
				}

				System.out.println("[LoadTest] shutdown() progressing ... await 1 seconds more");

			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		// The stop future is not joined, so the manager dump below can show the adapter before it
		// has finished stopping.
		adapter.stop();
		System.out.println(SocketAdapterManager.getInstance().toString());
	}

	/**
	 * Runs the class through JUnit's text runner, so it can be launched directly as a program.
	 */
	public static void main(String[] args) {
		TestRunner.run(new TestSuite(LoadTest.class));
	}
}
