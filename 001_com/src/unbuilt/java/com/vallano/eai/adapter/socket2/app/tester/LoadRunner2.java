/*
 * Drives a load test against a remote host over fixed-length-header socket adapters and reports
 * throughput. The constructor reads a message template from a file, turning "0xNN" sequences into
 * single bytes, then starts an HTTP server adapter and four client adapters. processCommand reads
 * console commands; "start" sets the thread, loop and think-time fields and calls start(). start()
 * releases all worker threads together, has each send templated messages through adapter1, and
 * waits on a shared latch that the adapter4 request processor counts down. The latch must be
 * created by start() before responses arrive, and the timing covers both sending and that wait.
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

public class LoadRunner2
{
    String hostname;
    /**
     * Template text built by readFile; each send replaces its "#{UUID}" and "#{UUID-3}"
     * placeholders in a copy, and the field itself is never changed after construction.
     */
    String message;
    
    /**
     * HTTP server adapter listening on port 8282 for any host name and limited by the ACL list;
     * nothing else in this class uses it after start-up.
     */
    final ISocketAdapter httpAdapter;
    final ISocketAdapter adapter1;
    final ISocketAdapter adapter2;
    final ISocketAdapter adapter3;
    final ISocketAdapter adapter4;
    
    /**
     * Run settings read by start() and the worker threads; processCommand overwrites them from
     * "start" arguments, and an omitted argument keeps the value from the previous run, so the
     * defaults of 1, 1 and 0 ms apply only until first set.
     */
    int threadCount = 1;
    int loopCount = 1;
    long thinkTime = 0;
    
    /**
     * Recreated by every start() with one count per request; counted down once per adapter4 handle
     * call and once for each request a worker failed to send, and start() waits for it to reach
     * zero before stopping the clock.
     */
    CountDownLatch latch;
    
    public LoadRunner2( String hostname, String filename) throws Exception
    {
        this.hostname = hostname;
        this.message = readFile(filename);
        
        SocketAdapterContext context = null;
        
        // create HttpAdapter
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "AdminAdapterGroup");
        context.setAdapterName(        "HttpAdapter");
        context.setProtocol(           "HTTP");
        context.setBoundUsage(         "IOBOUND");
        context.setSocketType(         "SERVER");
        context.setHostName(           "*");
        context.setPortNumber(8282);
        context.setAckSupport(         "N");
        context.setPermanent(          "N");
        context.setResponseType(       "SYNC");
        context.setTimeout(60);
        context.setTraceLevel(0);
        context.setAclList(            "172.26.127.*,127.0.0.1");
        this.httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
        httpAdapter.start();
        
        // Bin2ClientAdapter4
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "FixedLengthHeaderAdapterGroup");
        context.setAdapterName(        "Bin2ClientAdapter-10006");
        context.setProtocol(           "FIXED_LENGTH_HEADER");
        context.setSocketType(         "CLIENT");
        // All four client adapters connect to the host given on the command line, each on its own
        // port.
        context.setHostName(           hostname);
        context.setPortNumber(     10006);
        context.setResponseType(       "ASYN");
        context.setMaxConnection(      10);
        context.setMaxThread(     100);
        context.setTimeout(            10);
        context.setTraceLevel(      1);
        // Each call counts down the latch created by start(), so start() treats one handle call on
        // this adapter as one finished request; the request bytes are returned unchanged.
        context.setRequestProcessor( new IRequestProcessor( )
        {
            public byte[] handle( byte[] request ) throws Exception
            {
                System.out.print(".");
                latch.countDown();
                return request;
            }
        });
        this.adapter4 = SocketAdapterFactory.createSocketAdapter(context);
        adapter4.start();
        
        // Bin2ClientAdapter3
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "FixedLengthHeaderAdapterGroup");
        context.setAdapterName(        "Bin2ClientAdapter-10003");
        context.setProtocol(           "FIXED_LENGTH_HEADER");
        context.setSocketType(         "CLIENT");
        context.setHostName(           hostname);
        context.setPortNumber(     10003);
        context.setResponseType(       "ASYN");
        context.setMaxConnection(      10);
        context.setMaxThread(     100);
        context.setTimeout(            10);
        context.setTraceLevel(      1);
        this.adapter3 = SocketAdapterFactory.createSocketAdapter(context);
        adapter3.start();
        
        // Bin2ClientAdapter2
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "FixedLengthHeaderAdapterGroup");
        context.setAdapterName(        "Bin2ClientAdapter-10005");
        context.setProtocol(           "FIXED_LENGTH_HEADER");
        context.setSocketType(         "CLIENT");
        context.setHostName(           hostname);
        context.setPortNumber(     10005);
        context.setResponseType(       "ASYN");
        context.setMaxConnection(      10);
        context.setMaxThread(     100);
        context.setTimeout(            10);
        context.setTraceLevel(      1);
        this.adapter2 = SocketAdapterFactory.createSocketAdapter(context);
        adapter2.start();
        context.setRequestProcessor( new IRequestProcessor( )
        {
            public byte[] handle( byte[] request ) throws Exception
            {
                adapter3.sendMessage(request);
                return request;
            }
        });
        
        // Bin2ClientAdapter1
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "FixedLengthHeaderAdapterGroup");
        context.setAdapterName(        "Bin2ClientAdapter-10001");
        context.setProtocol(           "FIXED_LENGTH_HEADER");
        context.setSocketType(         "CLIENT");
        context.setHostName(           hostname);
        context.setPortNumber(     10001);
        context.setResponseType(       "ASYN");
        context.setMaxConnection(      10);
        context.setMaxThread(     100);
        context.setTimeout(            10);
        context.setTraceLevel(      1);
        this.adapter1 = SocketAdapterFactory.createSocketAdapter(context);
        // adapter1 is started last and is the one the workers send through, so waiting here keeps
        // the command loop from starting a run before its start-up thread ends; the other
        // adapters' start-up is not awaited.
        adapter1.start().join(); // start adapter1 and wait for its start-up thread to finish
        
    }

    public void start() throws Exception
    {
        // Sized to the total request count, e.g. 4 threads with 50 loops gives 200 counts.
        this.latch = new CountDownLatch( threadCount * loopCount );
        
        ExecutorService executor = Executors.newCachedThreadPool();
        // Workers block on this until every task has been submitted, so they begin sending at the
        // same moment rather than as each is created.
        final CountDownLatch startLatch = new CountDownLatch( 1 );
        // Counted down when a worker ends, whether it finished all its loops or threw part way.
        final CountDownLatch stopLatch = new CountDownLatch( threadCount );
        
        // Started before the tasks are submitted, so the elapsed time includes thread start-up,
        // sending, and waiting for all responses.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        
        for( int i=0; i<threadCount; i++ )
        {
            executor.execute( new Runnable( )
            {
                public void run( )
                {
                    // Counts sends that returned normally, so the finally block knows how many
                    // requests never went out.
                    int sent = 0;
                    try
                    {
                        startLatch.await( );
                        for( int i = 0; i < loopCount; i++ )
                        {
                            String uuid = UUIDGenerator.getGUID( "KB0" );
                            System.out.print( "o" );
                            // "#{UUID}" is replaced first; it cannot match inside "#{UUID-3}"
                            // because there the name is followed by "-3" rather than "}", so the
                            // second replace still finds its placeholder and fills it with the
                            // UUID minus its last three characters.
                            adapter1.sendMessage( message.replace( "#{UUID}", uuid ).replace( "#{UUID-3}", uuid.substring( 0, uuid.length()-3 ) ) );
                            sent++;
                            // The pause follows every send, including the last, so each worker
                            // runs for at least loopCount times thinkTime ms.
                            Thread.sleep( thinkTime );
                        }
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace( );
                    }
                    catch( Error e )
                    {
                        e.printStackTrace( );
                    }
                    finally
                    {
                        // Makes up the latch counts for requests this worker never sent, e.g.
                        // loopCount 5 with a failure after 2 sends counts down 3 times, so a
                        // failed worker does not leave its share pending.
                        for( int j = sent; j < loopCount; j++ )
                            latch.countDown( );
                        stopLatch.countDown( );
                    }
                }
            });
        }
        startLatch.countDown( ); // start all concurrent threads

        try
        {
            stopLatch.await( );  // wait for all concurrent threads finished
        }
        catch( InterruptedException ex )
        {
            ex.printStackTrace( );
        }
        executor.shutdown( );    // reject new tasks.
        
        // awaitTermination is polled in one-second steps with a progress message; an interrupt is
        // printed and the loop keeps waiting, so this exits only once every worker task has ended.
        while( true )
        {
            try
            {
                boolean result = executor.awaitTermination( 1000, TimeUnit.MILLISECONDS );
                if( result )
                    break;
                System.out.println( "[LoadRunner] shutdown() progressing ... await 1 seconds more" );
            }
            catch( InterruptedException e )
            {
                e.printStackTrace( );
            }
        }
        // Waits for the response side: the adapter4 processor must be called once for each request
        // that was sent before the clock stops.
        latch.await( );
        stopWatch.stop( );
        
        System.out.println( );
        System.out.println( );
        System.out.println( "===============================================================" );
        System.out.println( "    think time    : " + thinkTime + " ms" );
        System.out.println( "    thread count  : " + threadCount );
        System.out.println( "    loop count    : " + loopCount );
        System.out.println( "    total request : " + (threadCount*loopCount) );
        System.out.println( "    elapsed       : " + stopWatch.toString() );
        // Requests times 1000 divided by stopWatch.getTime() with integer division; e.g. 200
        // requests and a value of 2000 gives 200000 / 2000 = 100.
        System.out.println( "    tps           : " + new Integer(threadCount * loopCount * 1000).longValue() / stopWatch.getTime() );
        System.out.println( "===============================================================" );
        System.out.println( );
    }
    
    public void processCommand()
    {
        while( true )
        {
            try
            {
                System.out.print( "cmd> " );
                // A null line means end of input and ends the loop; each command is compared after
                // trimming, so surrounding spaces are ignored.
                String line = new BufferedReader( new InputStreamReader( System.in ) ).readLine( );
                if( line == null )
                    break;
                
                if( "".equals( line.trim( ) ) )
                    continue;
    
                if( "help".equals( line.trim( ) ) )
                {
                    System.out.println( "===============================================================" );
                    System.out.println( "LoadRunner v1.0 (http port = 8282)" );
                    System.out.println( "===============================================================" );
                    System.out.println( "    help    : help" );
                    System.out.println( "    start   : start [thread count] [loop count] [think time]" );
                    System.out.println( "    exit    : exit" );
                    System.out.println( "" );
                }
                else if( line.trim( ).startsWith( "start" ) )
                {
                    // Splitting on runs of spaces, "start 4 50 100" sets 4 threads, 50 loops and
                    // 100 ms think time; a bad number throws into the catch below after any
                    // earlier tokens have already been stored, and start() is then skipped.
                    String[] tokens = line.trim( ).split( "[ ]+" );
                    if( tokens.length > 1 )
                        threadCount = Integer.parseInt( tokens[ 1 ] );
                    if( tokens.length > 2 )
                        loopCount = Integer.parseInt( tokens[ 2 ] );
                    if( tokens.length > 3 )
                        thinkTime = Long.parseLong( tokens[ 3 ] );
                    
                    start( );
                }
                else if( "exit".equals( line.trim( ) ) )
                {
                    // Exits the whole JVM with status 1, which also stops the adapters started by
                    // the constructor.
                    System.exit( 1 );
                }
                else
                {
                    System.out.println( "Unknow command. type help." );
                }
            }
            catch( Exception e )
            {
                // Errors from parsing or from a run are printed and the prompt returns, so one bad
                // command does not end the loop.
                e.printStackTrace( );
            }
        }
    }
    
    /**
     * Concatenates all lines with their line breaks dropped, since readLine strips them and none
     * are appended. Every "0x" must be followed by two hex digits: for example "ab0x0Dcd" becomes
     * "ab", one byte of value 13, then "cd"; a shorter tail or non-hex digits throw.
     */
    private String readFile( String filename ) throws FileNotFoundException, IOException
    {
        BufferedReader  br = new BufferedReader( new FileReader( filename ) ); 
        String          line = "";
        ByteMessage     data = new ByteMessage( );
        
        while( ( line = br.readLine() ) != null )
        {
            // 0xNN 변환 -> byte
            while( line.indexOf( "0x" ) != -1 )
            {
                data.append( line.substring( 0, line.indexOf( "0x" ) ) );
                String hex = line.substring( line.indexOf( "0x" ), line.indexOf( "0x" ) + 4 );
                data.append( (byte) Integer.parseInt( hex.substring( 2 ), 16 ) );
                // Continues after the four consumed characters, so several hex sequences on one
                // line are each converted in turn.
                line = line.substring( line.indexOf( "0x" ) + 4 );
            }
            data.append( line );
        }
        br.close();
        return data.getString( );
    }

    public static void main(String[] args) throws Exception
    {
        // Copies the "test" system property into "inst.Name" when the latter is not already set.
        if( System.getProperty( "inst.Name" ) == null )
            System.setProperty( "inst.Name", System.getProperty( "test" ) );

        String hostname = "localhost";
        String filename = "";
        // Exactly two arguments are required, host then template file; any other count prints the
        // usage line and returns without starting adapters.
        if( args.length == 2 )
        {
            hostname = args[ 0 ];
            System.out.println( "remote host : " + hostname ); 
            filename = args[ 1 ];
        }
        else
        {
            System.out.println( "Usage : loadrunner [ip] [file]" );
            return;
        }

        // The constructor starts all adapters before the console loop begins.
        LoadRunner2 loadRunner = new LoadRunner2( hostname, filename );
        loadRunner.processCommand();
    }

}
