/*
 * Runs the client side of a socket adapter on Apache MINA, opening outbound connections instead of
 * accepting them. The constructor builds one connector config and its filter chain. start()
 * creates the connector and, in permanent mode, starts a launcher thread that retries connect()
 * every 10 seconds until sessions exist or the state leaves STARTING. stop() and stopForcely()
 * tear down on a separate terminator thread. Progress goes back to callers through SimpleFuture
 * objects, while the adapter state, the context's started flag and the session pool are shared
 * between these threads.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.EAIConnectException;
import com.vallano.eai.adapter.socket2.common.ExecutionContext;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.filter.executor.BoundedExecutorFilter;
import com.vallano.eai.adapter.socket2.filter.initmsgshake.InitMsgFilter;
import com.vallano.eai.adapter.socket2.filter.polling.PollingFilter;
import com.vallano.eai.adapter.socket2.filter.ssl.SSLContextFactory;
import com.vallano.eai.adapter.socket2.filter.validation.ValidationFilter;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeoutException;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.common.support.BaseIoConnector;
import org.apache.mina.common.support.BaseIoConnectorConfig;
import org.apache.mina.filter.SSLFilter;
import org.apache.mina.util.NewThreadExecutor;

/**
 * Subclasses choose the transport by supplying the connector and its config through the two
 * abstract factory methods.
 */
public abstract class SocketAdapterClient extends SocketAdapter {
    
    /**
     * Replaced on every start() and handed to createConnector for the connector's I/O processors.
     */
    protected Executor ioProcessExecutor;
    
    /**
     * Stays null until start() runs, and connectOne dereferences it, so start must come before any
     * connect.
     */
    protected BaseIoConnector connector;
    
    /**
     * Built once in the constructor and reused for every connect attempt.
     */
    protected BaseIoConnectorConfig config;

    public SocketAdapterClient(SocketAdapterContext context) throws Exception {
    	
    	super(context);
    	
        // With zero, connect() would loop no times and report success without opening anything, so
        // at least one connection is forced.
        if(context.getMaxConnection() == 0) context.setMaxConnection(1);
    	config = createConnectorConfig();
    	// The same timeout value is what connectOne later waits on, in seconds.
    	config.setConnectTimeout(context.getTimeout());
    	// MANUAL stops MINA from adding its own thread pool, so the bounded executor filter added
    	// next carries events onto worker threads.
    	config.setThreadModel(ThreadModel.MANUAL);
    	// addFirst keeps the executor ahead of the filters appended below, giving the order
    	// threadPool, ssl, initMsg, polling, validation.
    	config.getFilterChain().addFirst("threadPool", new BoundedExecutorFilter(this,executor));
    	
        // Only the exact value "Y" enables TLS, and client mode makes this side start the
        // handshake.
        if ("Y".equals(context.getSslUse())) {
            SSLContext sslContext = SSLContextFactory.createSSLContext(context);
            SSLFilter sslFilter = new SSLFilter(sslContext);
            sslFilter.setUseClientMode(true);
            config.getFilterChain().addLast("ssl", sslFilter);
        }

    	if (context.isInitMsgUse()) config.getFilterChain().addLast("initMsg", new InitMsgFilter(this));

        if (context.isPollingUse()) config.getFilterChain().addLast("polling", new PollingFilter(this));
        
        // trim() means a rule made only of whitespace counts as no rule, and no validation filter
        // is added.
        if (!"".equals(context.getValidationRule().trim())) config.getFilterChain().addLast("validation", new ValidationFilter(this));
        
    }

    @Override
    public SimpleFuture start() throws Exception {
    	
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) logger.info(context.getAdapterName() + " | start client socket adapter.");
        
        // Only STARTING, STARTED and STOPPING are rejected, so a STOPPED adapter can be started
        // again.
        switch(getState()){
        case STARTING:  throw new Exception(context.getAdapterName() + " | socket adapter already starting... - " + getState().name());
        case STARTED:   throw new Exception(context.getAdapterName() + " | socket adapter already started. - " + getState().name() );
        case STOPPING:  throw new Exception(context.getAdapterName() + " | socket adapter shutdown progressing. - " + getState().name() );
        default:
        }

        handler.start();
        
        ioProcessExecutor = new NewThreadExecutor();
        
        // Takes the smaller of CPUs + 1 and maxThread / 10 + 1. For example, 8 CPUs and maxThread
        // 50 give min(9, 6) = 6, while 4 CPUs and maxThread 200 give min(5, 21) = 5.
        int ioProcessorCount = Runtime.getRuntime().availableProcessors() + 1 < 
        					   context.getMaxThread() / 10 + 1 ? 
        					   Runtime.getRuntime().availableProcessors() + 1 : 
        					   context.getMaxThread() / 10 + 1; 

        connector = createConnector(ioProcessorCount,ioProcessExecutor);

        // STARTING has to be set before the launcher runs, because its loop keeps going only while
        // no other state is seen.
        setState(State.STARTING);
        final SimpleFuture future = new SimpleFuture();
        
        // In non-permanent mode nothing is connected here, and the adapter reports started at once
        // with a future already completed as true.
        if(!context.isPermanent()) {
        	
        	setAdapterStatus(true);
        	setState(State.STARTED);
        	future.set(true);
        	return future;
        }

        Runnable r = new Runnable() {
            public void run() {
            	boolean retry = true;
                
            	while(true) {
                    try {
                        switch(getState()){
                        case STARTED:
                        case STOPPING:
                        case STOPPED: 
                            return;
                        default:
                        }
                        // Reset on each pass so that one skipped pass does not block later ones.
                        retry = true;
                        
                        // When the session manager already holds a session for this adapter group,
                        // this pass skips connecting and just waits for the next one.
                        if(context.getSingleSession().equals("Y")){
                            SessionVO sessionVo = SessionManager.getInstance().getConnectionStatus(context.getAdapterGroupName());
                            if (sessionVo != null) {
                            	retry = false;
                            	if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | " +
                                    "SingleSession Validation Exist [" + sessionVo.getLoginInstId() + "]" + 
                                    " -> retry to connect after 10 seconds...");
                            }
                            else {
                                if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | " +
                                        "SingleSession Validation Connection Empty" + " -> retry to connect after 10 seconds...");
                            }
                        }

                        if(retry) {
                        // connect() returns true or throws, so the else branch below is reached
                        // when it returned but the session pool is still empty.
                        boolean result = connect();
                        if (result && getSessionPool().size() > 0) {    // at least one connection established
                        	
                        	boolean stopped;
                        	// Uses the same monitor as doStop, so checking STARTING and switching
                        	// to STARTED cannot interleave with a stop; if a stop won, the fresh
                        	// sessions are shut down.
                        	synchronized (SocketAdapterClient.this) {
                        		stopped = getState() != State.STARTING;
                        		if (!stopped) {
                        			setAdapterStatus(true);
                        			context.setStarted(true);
                        			setState(State.STARTED);
                        		}
                        	}
                        	if (stopped) {
                        		getSessionPool().shutdown();
                        		future.set(false);
                        		return;
                        	}
                            future.set(true);
                            return;
                        } else {
                        	setAdapterStatus(false);
                        	context.setStarted(false);
	                        future.set(false);
                            // Any partial connections are discarded so the next pass starts from
                            // an empty pool.
                            getSessionPool().shutdown();
                        }
                        }

                    } catch(Throwable t) {
                    	// connect() throws as soon as any of the maxConnection attempts fails; the
                    	// pool is then emptied and the loop retries after the pause.
                    	setAdapterStatus(false);
                        context.setStarted(false);
                    	future.set(t);
                        getSessionPool().shutdown();
                    }
                                        
                    // Only logged when this pass actually tried to connect.
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG && retry) logger.debug(context.getAdapterName() + " | " +
                              "failed to connect -> retry to connect after 10 seconds...");
                    
                    try {
						// 10-second pause between passes; an interrupt is ignored and the loop
						// simply rechecks the state.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						;
					}
                }
            }
        };
        
        // start() returns the future immediately, and the launcher completes it later.
        Thread t = new Thread(r);
        t.setName(context.getAdapterName() + "-Launcher");
        t.start();
        
        return future;
    }


    @Override
    public SimpleFuture stop() throws Exception {

        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) logger.info(context.getAdapterName() + " | stop client socket adapter.");

        // A repeated stop gets a future already completed as true and does not run a second
        // teardown.
        switch(getState()) {
        case STOPPING:
        case STOPPED:
        	logger.warn(context.getAdapterName() + " | socket adapter already " + getState().name());
        	SimpleFuture future = new SimpleFuture();
        	future.set(true);
        	return future;
        default:  
        }

        return doStop();
    }

    @Override
    public SimpleFuture stopForcely() throws Exception {

        // Unlike stop(), no state check is made, so teardown runs even when the adapter is already
        // stopping or stopped.
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) logger.info(context.getAdapterName() + " | stop client socket adapter forcely.");

        return doStop();
    }

	private SimpleFuture doStop() throws Exception {
		
		// Setting STOPPING under the same lock as the launcher makes a running launcher give up
		// instead of marking itself STARTED.
		synchronized (this) {
			setState(State.STOPPING);
			context.setStarted(false);
		}
        
        final SimpleFuture future = new SimpleFuture();

        Runnable r = new Runnable() {
            public void run() {
            	
                try {
                    // The handler is stopped before the sessions are closed.
                    handler.stop();

                    
                    getSessionPool().shutdown();
                    
                    setAdapterStatus(false);

                	// STOPPED is reached only after teardown succeeds; if an exception occurs the
                	// state stays STOPPING, so start() keeps rejecting, and the future carries the
                	// exception.
                	setState(State.STOPPED);
                    future.set(true);
                    
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) logger.info(context.getAdapterName() + " | socket adapter stopped.");
                    
                } catch (Exception e) {
                	logger.error(context.getAdapterName() + " | socket adapter stop process failed.",e);
                    addRecentError(context.getAdapterName() + " | socket adapter stop process failed.",e);
                    future.set(e);
                }
            }
        };
        
        Thread t = new Thread(r);
        t.setName(context.getAdapterName() + "-Terminator");
        t.start();
        
        return future;
    }

    @Override
    public boolean connect() throws Exception {
    	
    	IoSession session;
    	
    	// Opens maxConnection sessions one after another; connectOne signals failure by throwing,
    	// which leaves this loop at the first failed attempt.
    	for (int i = 0; i < context.getMaxConnection(); i++) {
    		session = connectOne();
    		
    		if (session == null) {
    			setState(State.STOPPED);
    			context.setStarted(false);
    			throw new Exception(context.getAdapterName() + " | " + "failed to establish connection ... ");
    		}
    	}
		return true;
    }

	@Override
	
    public IoSession connectOne() throws EAIConnectException {
        
		InetSocketAddress remoteAddress = new InetSocketAddress(context.getHostName(), context.getPortNumber());
        
		InetSocketAddress localAddress = null;

		// A local bind is used only when a local port above zero or a non-blank local host is set;
		// a host with port 0 binds that host on an ephemeral port.
		if (context.getLocalPortNumber() > 0 || context.getLocalHostName().trim().length() > 0) localAddress = new InetSocketAddress(context.getLocalHostName(), context.getLocalPortNumber());
		
		IoSession session = null;
		
		try {   
            ConnectFuture future = connector.connect(remoteAddress,localAddress,handler,config);
            
		    ExecutionContext executionContext = ExecutionContext.getInstance();
            // If the current execution context holds a session, the pending connect future is
            // stored on it as "connectFuture" before this thread blocks.
            IoSession sess = (IoSession) executionContext.get("session");
            if(sess != null)
            	sess.setAttribute("connectFuture", future); 
            
            // The timeout is in seconds, so for example 30 becomes a 30000 ms wait.
            boolean success = future.join(context.getTimeout() * 1000L);
            
            if (!success) throw new TimeoutException("connect timeout '" + context.getTimeout() + "' sec");
            
            session = future.getSession();
            
            // Catches a connection that completed but was closed by the peer straight away.
            if(!session.isConnected()) throw new EAIException("session closed by peer (" + session + ")");

        } catch (Exception e) {
            if (session != null && session.isConnected()) {
            	try {
                    getSessionPool().remove(session);
            		session.close().join();
            	} catch (Exception ee) {
                	logger.warn(context.getAdapterName() + " session close error");
            	}
            }
            logger.error(context.getAdapterName() + " | cannot connect - " + context.getHostName() + "/" + context.getPortNumber());
            // While the launcher is still in STARTING, failures are recorded through
            // addRecentErrorOnly; in any other state they go through addRecentError.
            if(getState() != State.STARTING) addRecentError(context.getAdapterName() + " | cannot connect - " + context.getHostName() + "/" + context.getPortNumber(),e);
            else addRecentErrorOnly(context.getAdapterName() + " | cannot connect - " + context.getHostName() + "/" + context.getPortNumber(),e);
            
            try {
                // The SMS alert is sent only within the configured running time, and any error
                // while sending it is swallowed so the connect failure is what gets thrown.
                if (TimeUtil.isSMSRunningTime(context.getSmsRunningTime()))
                	SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA014");
            } catch ( Throwable t) {
                logger.debug("[EAIDEBUG] SMS logging Error occured. but ignore this. - " +t.toString() );                        	

            }                            
			context.setStarted(false);
            // The original exception is kept as the cause of the EAIConnectException.
            throw new EAIConnectException("cannot connect - " + context.getHostName() + "/" + context.getPortNumber(),e);
        }

        return session;
    }

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers have been applied.
	 */
	abstract protected BaseIoConnectorConfig createConnectorConfig();
    
	/**
	 * Called on every start() with the computed processor count and the new executor.
	 */
	abstract protected BaseIoConnector createConnector(int ioProcessorCount,Executor ioProcessExecutor);
	
}
