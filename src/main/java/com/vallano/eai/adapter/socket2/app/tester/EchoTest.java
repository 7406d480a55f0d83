/*
 * Runs a throughput test inside one process. The constructor starts an HTTP server adapter, a
 * server adapter on local port 64001 and a client adapter that connects to that port. start() has
 * worker threads send a fixed text through the server adapter. Unlike LoadRunner, workers count
 * the latch down right after each send returns rather than on receipt. main enlarges the run,
 * waits, runs once and then keeps the main thread sleeping forever.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.common.StopWatch;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.UUIDGenerator;

import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

public class EchoTest {
    final ISocketAdapter httpAdapter;
    final ISocketAdapter adapter11;
    final ISocketAdapter adapterSvr;

    /**
     * Defaults for a run, overridden by main before it starts.
     */
    int threadCount = 20;
    int loopCount = 100000;
    long thinkTime = 100;

    /**
     * Sized threadCount × loopCount per run and counted down only by the workers themselves.
     */
    CountDownLatch latch;

    public EchoTest() throws Exception {
        SocketAdapterContext context = null;

        // ---------------------------------------------------------------------
        //  SOCKET ADAPTER STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        context.setAdapterGroupName("AdminAdapterGroup");
        context.setAdapterName("HttpAdapter");
        context.setProtocol("HTTP");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("*");
        context.setPortNumber(10021);
        context.setAckSupport("N");
        context.setPermanent("N");
        context.setResponseType("SYNC");
        context.setTimeout(60);
        context.setTraceLevel(0);

        httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
        httpAdapter.start();

        // ---------------------------------------------------------------------
        //  SVR START
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        // The server and the client below use the same length-header settings (a CHAR field of
        // length 8 and the same include flags), so both ends of port 64001 frame messages alike.
        context.setAdapterGroupName("OUT_SERVER");
        context.setAdapterName("OUT_SERVER");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("SERVER");
        context.setBoundUsage("OUTBOUND");
        context.setPermanent("Y");
        context.setHostName("localhost");
        context.setPortNumber(64001);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(8);
        context.setLlFieldInclude("N");
        context.setLlInclude("Y");
        context.setResponseType("SYNC");
        context.setMaxConnection(20);
        context.setTimeout(60);
        context.setPollingUse("Y");
        context.setPollingTimeout(300);
        context.setTraceLevel(0);

        adapterSvr = SocketAdapterFactory.createSocketAdapter(context);
        adapterSvr.start();

        // Gives the server adapter five seconds before the client adapter that connects to the
        // same host and port is started.
        Thread.sleep(5000);

        // ---------------------------------------------------------------------
        //  IN_GROUP ADAPTER STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        context.setAdapterGroupName("IN_GROUP");
        context.setAdapterName("IN_GROUP_ADAPTER");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("CLIENT");
        context.setBoundUsage("INBOUND");
        context.setPermanent("Y");
        context.setHostName("localhost");
        context.setPortNumber(64001);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(8);
        context.setLlFieldInclude("N");
        context.setLlInclude("Y");
        context.setResponseType("SYNC");
        context.setMaxConnection(20);
        context.setTimeout(60);
        context.setPollingUse("Y");
        context.setPollingTimeout(300);
        context.setTraceLevel(0);
        
        adapter11 = SocketAdapterFactory.createSocketAdapter(context);
        adapter11.start();

        // ---------------------------------------------------------------------
        //  LOCAL REQUEST PROCESSOR
        // ---------------------------------------------------------------------
        context.setRequestProcessor(new IRequestProcessor() {
            // Returns each request unchanged after 100 ms, so every message this handler processes
            // takes at least that long.
            public byte[] handle(byte[] request) throws Exception {
                Thread.sleep(100);
                return request;
            }
        });
    }

    /**
     * Same flow as LoadRunner.start(): startLatch releases the workers together, stopLatch is
     * awaited, the executor is shut down, then latch is awaited and the report printed.
     */
    public void start() throws Exception {
        // ---------------------------------------------------------------------
        //  START
        // ---------------------------------------------------------------------
        latch = new CountDownLatch(threadCount * loopCount);

        // Workers all block on startLatch, so the cached pool gives each one its own thread.
        ExecutorService executor = Executors.newCachedThreadPool();
        final CountDownLatch startLatch = new CountDownLatch(1);
        // Counted down once per worker, when its loop finishes or it stops on an exception, so
        // stopLatch.await() returns once every worker has ended.
        final CountDownLatch stopLatch = new CountDownLatch(threadCount);

        // Timing starts before the workers are submitted, so their creation is part of the elapsed
        // time.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        for (int i = 0; i < threadCount; i++) {
            executor.execute(new Runnable() {
                public void run() {
                    int done = 0;
                    try {
                        startLatch.await();
                        
                        for (int i = 0; i < loopCount; i++) {
                            UUIDGenerator.getGUID("KB0");
                            // println puts each "o" on its own line, so the console gets one line
                            // per message.
                            System.out.println("o");
                            // Sent through the server adapter; the return value is not used.
                            adapterSvr.sendMessage("TEST MESSAGE SEND");
                            // Because sends are counted here, each worker has counted down its
                            // full loopCount share before stopLatch, so latch.await() later
                            // returns without waiting for any receipt.
                            latch.countDown();
                            done++;
                            Thread.sleep(thinkTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } finally {
                        // Counts down the sends this worker did not make, starting from done; a
                        // failure after 30 of 100 sends adds 70 countdowns, keeping the total at
                        // threadCount × loopCount.
                        for (; done < loopCount; done++) {
                            latch.countDown();
                        }
                        stopLatch.countDown();
                    }
                }

            });
        }

        startLatch.countDown(); // Let all threads proceed
        try {
            stopLatch.await(); // Wait for all threads to finish
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // Polls once a second until the pool terminates, printing a progress line each time it has
        // not.
        executor.shutdown();
        while (true) {
            try {
                if (executor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                    break;
                } else {
                    System.out.println("[LoadRunner] shutdown() progressing ... await 1 seconds more");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        latch.await();
        stopWatch.stop();

        System.out.println();
        System.out.println();
        System.out.println("===============================================================");
        System.out.println("    think time    : " + thinkTime + " ms");
        System.out.println("    thread count  : " + threadCount);
        System.out.println("    loop count    : " + loopCount);
        System.out.println("    total request : " + threadCount * loopCount);
        System.out.println("    elapsed       : " + stopWatch.toString());
        // Same formula as LoadRunner: total × 1000 / getTime(); 20 threads × 100 loops with
        // getTime() of 4000 gives 2,000,000 / 4000 = 500.
        System.out.println("    tps           : " + new Integer(threadCount * loopCount * 1000).longValue() / (stopWatch.getTime()));
        System.out.println("===============================================================");
        System.out.println();

    }

    /**
     * Sets the run to 100 threads, 100000 loops and 10 ms think time, and waits 3 seconds after
     * construction before the run. It then sleeps in an endless loop so the process keeps running
     * after the report.
     */
    public static void main(String[] args) throws Exception {
    	EchoTest test = new EchoTest();
    	test.threadCount = 100;
    	test.loopCount = 100000;
    	test.thinkTime = 10;

    	Thread.sleep(3000);
    	test.start();
    	
    	while(true) Thread.sleep(100000);

    }

}
