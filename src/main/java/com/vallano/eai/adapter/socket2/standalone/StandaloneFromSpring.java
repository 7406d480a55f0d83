/*
 * Starts an admin socket adapter on localhost port 23, waits until it has started, and registers a
 * JVM shutdown hook that calls stop(). After that, main hands control to a console loop that
 * prints the SocketAdapterManager singleton whenever an empty line is entered. The ctx, started,
 * adapterGroups and stopFlag fields are declared but not read by the code here.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.springframework.context.ApplicationContext;

public class StandaloneFromSpring {

	Logger logger = SocketLoggerManager.getInstance().getLogger( "ROOT" );
	
	ApplicationContext ctx;
	
	private boolean started;
	
    private HashMap adapterGroups = new HashMap();
    
	private boolean stopFlag = false;
    
    public StandaloneFromSpring() {
    }

	public void start() throws Exception {
		
        // The context carries the group name, adapter name, bound usage, socket type and address
        // that SocketAdapterFactory turns into an ISocketAdapter.
        SocketAdapterContext context = new SocketAdapterContext();
        context.setAdapterGroupName( "AdminAdapterGroup" );
        context.setAdapterName( "AdminAdapter" );
        context.setBoundUsage( "IOBOUND" );
        context.setSocketType( "SERVER" );
        context.setHostName( "localhost" );
        context.setPortNumber( 23);

        ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter( context );
        SimpleFuture future = adapter.start();
        // join() blocks on the start future, so the shutdown hook below is registered only after
        // the adapter's start has completed.
        future.join();
        
        
        // The hook runs stop() when the JVM shuts down; a hook has no caller to throw to, so any
        // exception is logged through the instance logger instead.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    StandaloneFromSpring.this.stop();
                }
                catch( Exception e) {
                	logger.error("[Main] Shutdown Hook Failed.", e);
                }
            }
        });
        
	}
	
	public void stop() throws Exception {
		
	}
	
    /**
     * Runs at most 1000 rounds. Each round reads one line and discards it, prints the prompt, then
     * reads the line it checks. An empty line prints a separator and the SocketAdapterManager
     * singleton, and other text is ignored. An exception is printed, and the loop then goes on to
     * the next round.
     */
    private static void processCommand() {
        for( int i=0; i < 1000; i++ ) {
            try {
	            String userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();
	            
	            System.out.print( "cmd> " );
	            userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();

	            // At end of input readLine returns null, which ends the loop.
	            if( userInput == null ) break;
	            if( userInput.equals( "" ) ) {
		            System.out.println( "----------" );
	            	System.out.println( SocketAdapterManager.getInstance() );
	            }
            }
            catch( Exception e ) {
            	e.printStackTrace();
            }
        }    	
    }
    
	public static void main(String[] args) throws Exception {
    	
		StandaloneFromSpring s = new StandaloneFromSpring();
    	
		// start() has to return before the console loop begins, and it blocks on the admin
		// adapter's start future, so a start that never completes keeps the prompt from appearing.
		s.start();
		
        processCommand();
	}
	

}
