/*
 * Load-test console that reads a message template from a file, turning each 0xNN token into a raw
 * byte, and builds five adapters: an HTTP server on port 8282 and fixed-length-header clients to
 * the given host on ports 10001 to 10004. The start command runs threadCount workers, each sending
 * loopCount copies of the template through the 10001 adapter with fresh ids filled in. A shared
 * latch sized to the total request count is counted down by the 10004 adapter's request processor
 * for each message it handles and by workers for sends they never made. start waits on it and then
 * prints elapsed time and throughput.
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

public class LoadRunner 
{
	String hostname;
	String message;
	
	final ISocketAdapter httpAdapter;
	final ISocketAdapter adapter1;
	final ISocketAdapter adapter2;
	final ISocketAdapter adapter3;
	final ISocketAdapter adapter4;
	
	/**
	 * Defaults of one thread, one loop and no think time; a start command overwrites them and they
	 * carry over to later runs.
	 */
	int threadCount = 1;
	int loopCount = 1;
	long thinkTime = 0;
	/**
	 * Null until the first start command; the 10004 adapter's processor counts it down, so
	 * handling begins on a latch that start creates.
	 */
	CountDownLatch latch;

	
	/**
	 * The file is read first, so a missing file fails before any adapter is built. Each adapter is
	 * started as soon as it is created, but only the 10001 start is joined.
	 */
	public LoadRunner(String hostname, String filename) throws Exception 
	{
		this.hostname = hostname;
		message = readFile(filename);
		
		SocketAdapterContext context = null;
		
		// http adapter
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
		
		// binary client adapter
		context = new SocketAdapterContext();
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
		context.setRequestProcessor(new IRequestProcessor(){
			public byte[] handle(byte[] data) throws Exception 
			{
				System.out.print(".");
				// Each message this adapter handles accounts for one expected request in the
				// current run.
				latch.countDown();
				
				return data;
			}
		});
		adapter4 = SocketAdapterFactory.createSocketAdapter(context);
		adapter4.start();
		
		// binary client adapter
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
			
		// binary client adapter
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
		
		context.setRequestProcessor(new IRequestProcessor(){
			public byte[] handle(byte[] data) throws Exception 
			{
				adapter3.sendMessage(data);
			
				return data;
			}
		});
		
		// binary client adapter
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
		// The constructor returns only after this last start has finished.
		adapter1.start().join();
		
		
	}
	
	public void start() throws Exception
	{
		// One countdown is expected per request, e.g. 4 threads by 25 loops gives 100.
		latch = new CountDownLatch(threadCount * loopCount);
		
		ExecutorService executor  = Executors.newCachedThreadPool();
		// Workers block on startLatch until every one has been submitted, so they all begin
		// sending together.
		final CountDownLatch startLatch = new CountDownLatch(1);
		// Counted down once per worker when it ends, whether its loop completed or it threw.
		final CountDownLatch stopLatch = new CountDownLatch(threadCount);
		
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		
		for(int i=0;i<threadCount;i++)
		{
			executor.execute(new Runnable()
			{
				public void run()
				{
					// Counts completed sends so finally can account for the rest.
					int sent = 0;
					try
					{
						startLatch.await();

						for(int i=0;i<loopCount;i++)
						{
							String uuid = UUIDGenerator.getGUID("KB0");
							System.out.print("o");
							// #{UUID} becomes the id and #{UUID-3} the id without its last three
							// characters, e.g. a 20-character id gives a 17-character prefix.
							adapter1.sendMessage(message.replace("#{UUID}", uuid).replace("#{UUID-3}", uuid.substring(0, uuid.length()-3)));				
							sent++;
							// The pause follows every send, including the last one.
							Thread.sleep(thinkTime);
						}
					}
					catch(Exception e)
					{
						System.out.println(e.toString());					
					}		
					catch(Error e)
					{
						System.out.println(e.toString());	
					}					
					finally
					{
						// Unsent messages are counted down here, e.g. loopCount 10 with a failure
						// after 4 sends gives 6 countdowns, so latch.await does not wait for them.
						for(int j=sent;j<loopCount;j++)
							latch.countDown();
						stopLatch.countDown();
					}
				}
			});
		}
	
		startLatch.countDown();
		
		try
		{
			// Returns once every worker's finally block has run.
			stopLatch.await();
		} 
		catch (InterruptedException e) 
		{
			System.out.println("wait error");
		}
				
		
		executor.shutdown();
		
		while(true){
		
			try 
			{
				// Polls every second until the pool's threads have ended; an interrupt is only
				// reported and the poll repeats.
				if(executor.awaitTermination(1000,TimeUnit.MILLISECONDS)) {
					break;
				} else {
					System.out.println("[LoadRunner] shutdown() progressing ... await 1 seconds more");
				}
			} catch (InterruptedException e) {
				System.out.println("awaitTermination error");
			}
		}
					
		// No timeout, so this blocks until processor handling and the workers' make-up countdowns
		// together reach threadCount times loopCount.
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
		// Integer division of requests times 1000 by stopWatch.getTime, e.g. 100 requests with a
		// time of 2500 give 40.
		System.out.println("    tps           : " + new Integer(threadCount * loopCount * 1000).longValue() / stopWatch.getTime());
		System.out.println("===============================================================");	
		System.out.println();
	}
	
	/**
	 * Input is trimmed; blank lines are skipped and end of input leaves the loop.
	 */
	public void processCommand()
	{

		while(true)
		{
			try
			{
				System.out.print("cmd> ");
				String cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();
				
				if(cmd == null)
					break;

				if("".equals(cmd.trim()))
					continue;
				
				if("help".equals(cmd.trim()))
				{
					System.out.println("===============================================================");
					System.out.println("LoadRunner v1.0 (http port = 8282)");
					System.out.println("===============================================================");
					System.out.println("    help    : help");
					System.out.println("    start   : start [thread count] [loop count] [think time]");
					System.out.println("    exit    : exit");
					System.out.println("");
				}
				else if(cmd.trim().startsWith("start"))
				{
					// Missing tokens keep the previous values, e.g. "start 4" changes only
					// threadCount.
					String[] tokens = cmd.trim().split("[ ]+");
					if(tokens.length > 1)
						threadCount =  Integer.parseInt(tokens[1]);
					if(tokens.length > 2)
						loopCount =  Integer.parseInt(tokens[2]);
					if(tokens.length > 3)
						thinkTime =  Long.parseLong(tokens[3]);
					
					// The run happens on the console thread, so the prompt returns only when it
					// has finished; bad numbers are reported by the catch below.
					start();
				}
				else if("exit".equals(cmd.trim()))
				{
					System.exit(1);
				}
				else
				{
					System.out.println("Unknow command. type help.");
				}
			}
			catch(Exception e)
			{
				System.out.println("Error " + e.toString());
			}
		}
	}
	

	/**
	 * Lines are joined with no separator, since readLine drops line endings; e.g. "AB0x0ACD" gives
	 * "AB", the byte 0x0A, then "CD".
	 */
	private String readFile(String filename) throws FileNotFoundException, IOException
	{
		String line = "";		
		ByteMessage data = new ByteMessage();
		BufferedReader br = new BufferedReader(new FileReader(filename));

		try
		{
			while ((line = br.readLine()) != null) 
			{
				// each "0xNN" token in the line is replaced by the byte it encodes
				while(line.indexOf("0x") != -1)
				{
					data.append(line.substring(0, line.indexOf("0x")));						
					// A token is "0x" plus exactly two hex digits; fewer characters left in the
					// line, or non-hex digits, make substring or parseInt throw.
					String hex = line.substring(line.indexOf("0x"), line.indexOf("0x") + 4);
					data.append( (byte) Integer.parseInt(hex.substring(2), 16) );						
					line = line.substring(line.indexOf("0x") + 4);
				}
				data.append(line);
			}	
		
			return data.getString();
		}
		finally
		{
			try
			{
				if(br != null) br.close();
			}
			catch(Exception ee)
			{
				System.out.println("close error");
			}
		}
	}

	public static void main(String[] args) throws Exception 
	{


		// When inst.Name is unset it is copied from the "test" property; if that is unset too,
		// setProperty throws NullPointerException on the null value.
		if(System.getProperty("inst.Name") == null)
		{
			System.setProperty("inst.Name", System.getProperty("test"));
		}		
	
		String hostname = "localhost";
		String filename = "";
		
		// Exactly two arguments are required; otherwise only the usage line is printed.
		if(args.length == 2)
		{	
			hostname = args[0];		
			System.out.println("remote host : " + hostname);					
			filename = args[1];			
			LoadRunner loadRunner = new LoadRunner(hostname, filename);
			loadRunner.processCommand();		
		}
		else
		{
			System.out.println("Usage : loadrunner [ip] [file]");
		}
	}
}
