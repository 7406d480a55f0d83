/*
 * Drives a load test against a remote host. The constructor reads a message template from a file
 * and starts one HTTP server adapter plus four fixed-length-header client adapters. processCommand
 * then reads console commands that set thread, loop and think-time values and call start. start
 * spreads sends over worker threads through the port-10001 adapter. It then waits on a shared
 * latch that the port-10006 adapter's processor counts down once per received response. start must
 * create that latch before responses arrive, and the report prints only once every expected
 * response or skipped send has been counted.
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

public class LoadRunner2 {

	/**
	 * Client adapters reach hostname on ports 10003, 10001, 10006 and 10005; only sendAdapter
	 * sends in start, and only receiveAdapter's processor touches the latch.
	 */
	final ISocketAdapter forwardAdapter;
	final ISocketAdapter httpAdapter;
	final ISocketAdapter sendAdapter;
	final ISocketAdapter receiveAdapter;
	final ISocketAdapter relayAdapter;
	
	String hostname;
	String message;
	
	/**
	 * Defaults for the first run; each start command overwrites the ones it supplies, and values
	 * persist into later runs.
	 */
	int threadCount = 1;

	int loopCount = 1;
	
	/**
	 * Milliseconds each worker passes to Thread.sleep after every send.
	 */
	long thinkTime = 0;
	
	/**
	 * Recreated by each start with one count per expected message; counted down per response by
	 * the port-10006 processor and by workers for sends they never made.
	 */
	CountDownLatch	  latch;
	
	/**
	 * Each adapter is created and started before the next context is filled; the send adapter
	 * starts last with join, so the constructor returns only after that join returns.
	 */
	public LoadRunner2(String hostname, String filename) throws Exception {
		this.hostname = hostname;
		this.message = this.readFile(filename);
		
		SocketAdapterContext context = null;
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
		this.httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
		this.httpAdapter.start();

		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
		context.setAdapterName("Bin2ClientAdapter-10006");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(hostname);
		context.setPortNumber(10006);
		context.setResponseType("ASYN");
		context.setMaxConnection(10);
		context.setMaxThread(100);
		context.setTimeout(10);
		context.setTraceLevel(1);

		// each received response counts down the completion latch
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				System.out.print(".");
				latch.countDown();
				return request;
			}
		});

		this.receiveAdapter = SocketAdapterFactory.createSocketAdapter(context);
		this.receiveAdapter.start();
	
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
		this.forwardAdapter = SocketAdapterFactory.createSocketAdapter(context);
		this.forwardAdapter.start();
		
		context = new SocketAdapterContext();
		context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
		context.setAdapterName("Bin2ClientAdapter-10005");
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setSocketType("CLIENT");
		context.setHostName(hostname);
		context.setPortNumber(10005);
		context.setResponseType("ASYN");
		context.setMaxConnection(10);
		context.setMaxThread(100);
		context.setTimeout(10);
		context.setTraceLevel(1);
		this.relayAdapter = SocketAdapterFactory.createSocketAdapter(context);
		this.relayAdapter.start();
		context.setRequestProcessor(new IRequestProcessor() {
			public byte[] handle(byte[] request) throws Exception {
				forwardAdapter.sendMessage(request);
				return request;
			}
		});

		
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
		this.sendAdapter = SocketAdapterFactory.createSocketAdapter(context);
		this.sendAdapter.start().join();
		
		
	}

	public void start() throws Exception {
		// Sized to the total message count, e.g. start 4 25 gives 100 counts that must all be
		// consumed before the report prints.
		latch		= new CountDownLatch(threadCount*loopCount);
		
		ExecutorService executor 	= Executors.newCachedThreadPool();
		// startLatch holds every worker until all have been submitted so they begin together;
		// stopLatch reaches zero once each of the threadCount workers has finished.
		final CountDownLatch startLatch		= new CountDownLatch(1);
		final CountDownLatch stopLatch		= new CountDownLatch(threadCount);
		
		StopWatch stopWatcher = new StopWatch();
		stopWatcher.start();
		
		for (int i = 0; i < threadCount; i++) {


			executor.execute(new Runnable() {
				public void run() {
					int sent = 0;

					try {
						startLatch.await();

						for (int i=0; i<loopCount; i++) {
							String uuid = UUIDGenerator.getGUID("KB0");
							System.out.print("o");
							// Each message gets a fresh GUID for #{UUID}, and the same GUID minus
							// its last three characters for #{UUID-3}.
							sendAdapter.sendMessage(message.replace("#{UUID}", uuid).replace("#{UUID-3}", uuid.substring(0, uuid.length()-3)));
							sent++;
							Thread.sleep(thinkTime);
						}
					} catch (Exception e) {
						System.out.println("executor.execute Exception");
					} catch (Error e) {
						System.out.println("executor.execute error");
					} finally {
						// Counted down when the worker ends, whether it finished all its loops or
						// threw part way; the messages it never sent are counted off the latch.
						for (int j = sent; j < loopCount; j++)
							latch.countDown();
						stopLatch.countDown();
					}
				}
				
				
			});
		}
		// Releases all waiting workers at once.
		startLatch.countDown();

		try {
			stopLatch.await();
		} catch (InterruptedException ex) {
			System.out.println("InterruptedException");
		}
		
		// Repeats the one-second wait, printing progress each time, until the pool reports
		// termination.
		executor.shutdown();
		while(true) {
			try {
				boolean terminated = executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
				if(terminated) break;
				System.out.println("[LoadRunner] shutdown() progressing ... await 1 seconds more");
			} catch (InterruptedException e) {
				System.out.println("[LoadRunner] shutdown() progressing ...InterruptedException");
			}    	   	
		}
		
		// Waits with no timeout until every response or skipped send is counted; timing stops only
		// then, so elapsed covers the full round trip.
		latch.await();
		stopWatcher.stop();
		System.out.println();
		System.out.println();
		System.out.println("===============================================================");
		System.out.println("    think time    : " + thinkTime + " ms");
		System.out.println("    thread count  : " + threadCount);
		System.out.println("    loop count    : " + loopCount);
		System.out.println("    total request : " + threadCount*loopCount);
		System.out.println("    elapsed       : " + stopWatcher.toString());
		// Total requests times 1000 divided by getTime, e.g. 100 requests with getTime of 2000
		// gives 100000/2000 = 50.
		System.out.println("    tps           : " + new Integer(threadCount*loopCount*1000).longValue()/stopWatcher.getTime());
		System.out.println("===============================================================");
		System.out.println();
	}

	/**
	 * Loops until end of input; an exception from any command, including a bad number, prints
	 * "Exception" and the prompt returns.
	 */
	public void processCommand() { 
		String line = "";
		String[] attr = null;
		BufferedReader br = null;
		
		while(true) {
			try {
				System.out.print("cmd> ");
				br= new BufferedReader(new InputStreamReader(System.in));
				line = br.readLine();
				
				if(line==null) break;
				if("".equals(line.trim())) continue;
				else if("help".equals(line.trim())) {
					System.out.println("===============================================================");
					System.out.println("LoadRunner v1.0 (http port = 8282)");
					System.out.println("===============================================================");
					System.out.println("    help    : help");
					System.out.println("    start   : start [thread count] [loop count] [think time]");
					System.out.println("    exit    : exit");
					System.out.println("");
				} else if(line.trim().startsWith("start")) {
					// Split on runs of spaces, e.g. "start 4 25 10" sets 4 threads, 25 loops and
					// 10 ms, while "start 8" changes only the thread count. A bad number throws
					// after earlier fields are already assigned.
					attr = line.trim().split("[ ]+");

					if(attr.length>1) {
						this.threadCount = Integer.parseInt(attr[1]);
					}

					if(attr.length>2) {
						this.loopCount = Integer.parseInt(attr[2]);
					}
					
					if(attr.length>3) {
						this.thinkTime = Long.parseLong(attr[3]);
					}
					this.start();
				} else if("exit".equals(line.trim())) {
					// Ends the JVM with status 1.
					System.exit(1);
					
				} else System.out.println("Unknow command. type help.");
			} catch (Exception e) {
				System.out.println("Exception");
			}
		}
	}
	
	
	/**
	 * Lines are joined with no separator because readLine drops terminators, and each 0x token
	 * becomes one byte.
	 */
	private String readFile(String filename) throws FileNotFoundException, IOException {
		
		BufferedReader br=new BufferedReader(new FileReader(filename));
		String line="";
		ByteMessage data = new ByteMessage();

		
		try		{
			int colonLength;
			while((line = br.readLine()) != null) {
				// "0xHH" tokens are converted to single raw bytes
				while(true) {
					
					if(line.indexOf("0x")==-1) {
						data.append(line);
						break;
					}
					
					data.append(line.substring(0, line.indexOf("0x")));
					// Each token is exactly four characters, e.g. "AB0x0DCD" appends "AB", byte
					// 0x0D, then continues with "CD"; fewer than two characters after 0x, or a
					// non-hex pair, throws.
					colonLength = 4;
					String temp = line.substring(line.indexOf("0x"), line.indexOf("0x")+colonLength);
					data.append((byte)Integer.parseInt(temp.substring(2), 16));
					
					line = line.substring(line.indexOf("0x")+colonLength);
					
				}
				
			}
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
		finally{
			try {
				br.close();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		
		return data.getString();
	}
	
	
	public static void main(String[] args) throws Exception {
		String hostname = "localhost";
		String filename = "";

		// System.setProperty rejects a null value, so either inst.Name or test must be set as a
		// system property.
		if(System.getProperty("inst.Name")==null) System.setProperty("inst.Name", System.getProperty("test"));


		if(args.length==2) {
			hostname = args[0];
			System.out.println("remote host : " + hostname);
			filename = args[1];
			
			LoadRunner2 loadRunner = new LoadRunner2(hostname, filename);
			loadRunner.processCommand();

		} else {
			System.out.println("Usage : loadrunner [ip] [file]");
		}


	}	
}
