/*
 * Drives a load test against a remote host. The constructor turns a template file into a message
 * string and starts an HTTP server adapter and four client adapters on consecutive ports.
 * processCommand reads console commands that set the run parameters and call start(). Each run
 * spreads threadCount × loopCount sends of the template over worker threads through adapter1, with
 * a fresh identifier per message. The shared latch is sized to that total and is counted down by
 * the adapter4 handler for each message it receives, and by workers for messages they never sent,
 * so the report comes only once every expected message is accounted for.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.common.StopWatch;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.UUIDGenerator;

import edu.emory.mathcs.backport.java.util.concurrent.CountDownLatch;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoadRunner {
    String hostname;

    /**
     * Template built by readFile; its "#{UUID}" and "#{UUID-3}" placeholders are filled per send
     * in start().
     */
    String message;

    final ISocketAdapter httpAdapter;

    final ISocketAdapter adapter1;

    final ISocketAdapter adapter2;

    final ISocketAdapter adapter3;

    final ISocketAdapter adapter4;

    /**
     * Run parameters are overwritten by the "start" console command and kept between runs, so a
     * later "start" with fewer arguments reuses the earlier values.
     */
    int threadCount = 1;

    int loopCount = 1;

    long thinkTime = 0;

    /**
     * Each start() call replaces this with a latch of threadCount × loopCount counts; it is shared
     * with the adapter4 handler, which counts it down once per received message.
     */
    CountDownLatch latch;

    /**
     * The template is read first, so a missing or malformed file throws before any adapter is
     * started; adapters are then created from their contexts and started in the order HTTP, 4, 3,
     * 2, 1.
     */
    public LoadRunner(String hostname, String filename) throws Exception {
        this.hostname = hostname;
        this.message = readFile(filename);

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
        context.setPortNumber(8282);
        context.setAckSupport("N");
        context.setPermanent("N");
        context.setResponseType("SYNC");
        context.setTimeout(60);
        context.setTraceLevel(0);
        context.setAclList("172.26.127.*,127.0.0.1");
        
        httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
        httpAdapter.start();

        // ---------------------------------------------------------------------
        //  ADAPTER-4 STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        // The four client adapters share this configuration and differ only in name, port (10001
        // to 10004 on the given host) and request handler.
        context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
        context.setAdapterName("Bin2ClientAdapter-10004");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("CLIENT");
        context.setHostName(hostname);
        context.setPortNumber(10004);
        context.setResponseType("ASYN");
        context.setMaxConnection(10);
        context.setMaxThread(100);
        context.setTimeout(10);
        context.setTraceLevel(1);

        // ---------------------------------------------------------------------
        //  LOCAL REQUEST PROCESSOR
        // ---------------------------------------------------------------------
        context.setRequestProcessor(new IRequestProcessor() {
            // Prints "." for each message adapter4 delivers, counts it toward the run total and
            // returns the request unchanged.
            public byte[] handle(byte[] request) throws Exception {
                // ---------------------------------------------------------------------
                //  LAST MESSAGE
                // ---------------------------------------------------------------------
                System.out.print(".");
                // Messages a worker did send are counted only here, so each one must arrive for
                // latch.await() in start() to return.
                latch.countDown();
                return request;
            }
        });

        adapter4 = SocketAdapterFactory.createSocketAdapter(context);
        adapter4.start();

        // ---------------------------------------------------------------------
        //  ADAPTER-3 STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
        context.setAdapterName("Bin2ClientAdapter-10003");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("CLIENT");
        context.setHostName(hostname);
        context.setPortNumber(10003);
        context.setResponseType("ASYN");
        context.setMaxConnection(10);
        context.setMaxThread(100);
        context.setTimeout(10);
        context.setTraceLevel(1);

        adapter3 = SocketAdapterFactory.createSocketAdapter(context);
        adapter3.start();

        // ---------------------------------------------------------------------
        //  ADAPTER-2 STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
        context.setAdapterName("Bin2ClientAdapter-10002");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("CLIENT");
        context.setHostName(hostname);
        context.setPortNumber(10002);
        context.setResponseType("ASYN");
        context.setMaxConnection(10);
        context.setMaxThread(100);
        context.setTimeout(10);
        context.setTraceLevel(1);

        adapter2 = SocketAdapterFactory.createSocketAdapter(context);
        adapter2.start();

        // ---------------------------------------------------------------------
        //  LOCAL REQUEST PROCESSOR
        // ---------------------------------------------------------------------
        context.setRequestProcessor(new IRequestProcessor() {
            // Relays every message it is handed onward through adapter3 and also returns it
            // unchanged.
            public byte[] handle(byte[] request) throws Exception {
                // ---------------------------------------------------------------------
                //  NEXT MESSAGE
                // ---------------------------------------------------------------------
                adapter3.sendMessage(request);
                return request;
            }
        });

        // ---------------------------------------------------------------------
        //  ADAPTER-1 STARTUP
        // ---------------------------------------------------------------------
        context = new SocketAdapterContext();
        context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
        context.setAdapterName("Bin2ClientAdapter-10001");
        context.setProtocol("FIXED_LENGTH_HEADER");
        context.setSocketType("CLIENT");
        context.setHostName(hostname);
        context.setPortNumber(10001);
        context.setResponseType("ASYN");
        context.setMaxConnection(10);
        context.setMaxThread(100);
        context.setTimeout(10);
        context.setTraceLevel(1);

        adapter1 = SocketAdapterFactory.createSocketAdapter(context);
        // Unlike the other adapters, this one is followed by a join() on what start() returns, so
        // the constructor waits on it before completing.
        adapter1.start().join();
    }

    /**
     * Runs one measured burst and blocks the console until it ends. startLatch holds workers until
     * all are submitted, and stopLatch waits for every worker. The executor is then shut down, and
     * latch.await() waits for the outstanding message counts before the stopwatch stops.
     */
    public void start() throws Exception {
        // ---------------------------------------------------------------------
        //  START
        // ---------------------------------------------------------------------
        latch = new CountDownLatch(threadCount * loopCount);

        // Workers all block on startLatch, so none is idle for reuse and the cached pool gives
        // each of the threadCount workers its own thread.
        ExecutorService executor = Executors.newCachedThreadPool();
        final CountDownLatch startLatch = new CountDownLatch(1);
        // Released once per worker when it finishes, whether its loops completed or it threw.
        final CountDownLatch stopLatch = new CountDownLatch(threadCount);

        // Timing begins before workers are submitted, so thread creation falls inside the measured
        // elapsed time.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        for (int i = 0; i < threadCount; i++) {
            executor.execute(new Runnable() {
                public void run() {
                    int sent = 0;
                    try {
                        // Holds this worker until the loop below has submitted all of them, so
                        // sending starts together.
                        startLatch.await();

                        for (int i = 0; i < loopCount; i++) {
                            // Each message gets a fresh identifier; "o" marks each send on the
                            // console, as "." from the adapter4 handler marks each receipt.
                            String uuid = UUIDGenerator.getGUID("KB0");
                            System.out.print("o");
                            // "#{UUID}" is replaced first and does not occur inside "#{UUID-3}",
                            // so the second placeholder survives to get the identifier minus its
                            // last three characters; an identifier "ABCDEF" would give "ABC".
                            adapter1.sendMessage(message.replace("#{UUID}", uuid).replace("#{UUID-3}",
                                    uuid.substring(0, uuid.length() - 3)));
                            // Incremented only after sendMessage returns, so a send that throws is
                            // left for the finally block to count down, while a sleep that fails
                            // after a send is not counted twice.
                            sent++;
                            Thread.sleep(thinkTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } finally {
                        // Counts down once for every message this worker never sent; with
                        // loopCount 100 and a failure after 40 sends that is 60 countdowns, so
                        // latch.await() does not wait for messages that were never sent.
                        for (int j = sent; j < loopCount; j++)
                            latch.countDown();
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

        // All workers have ended by now; the loop polls once a second and retries after an
        // interruption until the pool reports termination.
        executor.shutdown();
        while (true) {
            try {
                boolean result = executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
                if (result) {
                    break;
                } else {
                    System.out.println("[LoadRunner] shutdown() progressing ... await 1 seconds more");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Waits until adapter4 has received every sent message, so elapsed time runs to the last
        // receipt, not just the last send.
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
        // Throughput is total messages × 1000 divided by getTime(); 10 threads × 100 loops with
        // getTime() of 2000 gives 1,000,000 / 2000 = 500.
        System.out.println("    tps           : " + new Integer(threadCount * loopCount * 1000).longValue() / (stopWatch.getTime()));
        System.out.println("===============================================================");
        System.out.println();

    }

    /**
     * Console loop that runs until standard input ends or "exit" is typed; any exception from
     * parsing or from a run is printed and the loop prompts again.
     */
    public void processCommand() {

        while (true) {
            try {
                System.out.print("cmd> ");

                String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
                // End of input ends the loop and returns to main.
                if (line == null) {
                    break;
                }

                if ("".equals(line.trim())) {
                    continue;
                } else if ("help".equals(line.trim())) {
                    System.out.println("===============================================================");
                    System.out.println("LoadRunner v1.0 (http port = 8282)");
                    System.out.println("===============================================================");
                    System.out.println("    help    : help");
                    System.out.println("    start   : start [thread count] [loop count] [think time]");
                    System.out.println("    exit    : exit");
                    System.out.println("");
                } else if (line.trim().startsWith("start")) {
                    // Splits on runs of spaces; up to three numbers set threadCount, loopCount and
                    // thinkTime in that order. Fields are parsed one by one, so "start 5 x" sets
                    // threadCount to 5 and then throws NumberFormatException before start() runs.
                    String tokens[] = line.trim().split("[ ]+");
                    if (tokens.length > 1) {
                        threadCount = Integer.parseInt(tokens[1]);
                    }
                    if (tokens.length > 2) {
                        loopCount = Integer.parseInt(tokens[2]);
                    }
                    if (tokens.length > 3) {
                        thinkTime = Long.parseLong(tokens[3]);
                    }
                    start();
                } else if ("exit".equals(line.trim())) {
                    // Exits the JVM with status 1 without stopping the adapters first.
                    System.exit(1);
                } else {
                    System.out.println("Unknow command. type help.");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the message by joining the file's lines without their line terminators, with each
     * "0x" token turned into one byte, and returns data.getString().
     */
    private String readFile(String filename) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(filename));
        String line = "";

        ByteMessage data = new ByteMessage();

        while ((line = br.readLine()) != null) {

            // replace each "0xHH" token with the byte it denotes
            while (line.indexOf("0x") != -1) {
                // The text before the token is copied, and the token is taken as "0x" plus exactly
                // two characters, so "AB0x41CD" yields "AB", the byte 0x41, and then "CD" on the
                // next pass.
                data.append(line.substring(0, line.indexOf("0x")));
                String hex = line.substring(line.indexOf("0x"), line.indexOf("0x") + 4);
                // Fewer than two characters after "0x" throw StringIndexOutOfBoundsException on
                // the line above, and non-hex digits throw NumberFormatException; both propagate
                // out of the constructor.
                data.append((byte) Integer.parseInt(hex.substring(2), 16));
                // Drops everything through the token so the search resumes after it; whatever
                // follows the last token is appended after the loop.
                line = line.substring(line.indexOf("0x") + 4);
            }

            data.append(line);
        }

        br.close();

        return data.getString();
    }

    public static void main(String[] args) throws Exception {
        // System.setProperty throws NullPointerException for a null value, so either inst.Name or
        // test must be set as a system property at launch.
        if (System.getProperty("inst.Name") == null) {
            System.setProperty("inst.Name", System.getProperty("test"));
        }

        String hostname = "localhost";
        String filename = "";

        // Exactly two arguments are required, host then template file; any other count prints
        // usage and returns without starting adapters.
        if (args.length == 2) {
            hostname = args[0];
            System.out.println("remote host : " + hostname);
            filename = args[1];
        } else {
            System.out.println("Usage : loadrunner [ip] [file]");
            return;
        }

        // The constructor starts the adapters before the console loop, so they keep running while
        // no test is in progress.
        LoadRunner loadRunner = new LoadRunner(hostname, filename);
        loadRunner.processCommand();
    }

}
