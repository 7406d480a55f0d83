/*
 * Builds a MINA acceptor configuration whose filter chain is assembled from the adapter context,
 * then binds and unbinds a listening port while tracking the adapter's lifecycle state. The
 * constructor builds the chain once. Each start creates a fresh I/O executor and acceptor and
 * binds them with the shared handler and config, and stop or stopForcely tears them down on a
 * separate thread. Subclasses choose the transport by supplying the acceptor and its config, and
 * callers learn the outcome from a SimpleFuture holding TRUE, FALSE or the stop failure.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.filter.acl.AclFilter;
import com.vallano.eai.adapter.socket2.filter.acl.BlockIpFilter;
import com.vallano.eai.adapter.socket2.filter.acl.L4SkipIpFilter;
import com.vallano.eai.adapter.socket2.filter.datacontrol.DataControlFilter;
import com.vallano.eai.adapter.socket2.filter.executor.BoundedExecutorFilter;
import com.vallano.eai.adapter.socket2.filter.limit.ConnectionLimitFilter;
import com.vallano.eai.adapter.socket2.filter.polling.PollingFilter;
import com.vallano.eai.adapter.socket2.filter.ssl.SSLContextFactory;
import com.vallano.eai.adapter.socket2.filter.validation.ValidationFilter;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.mina.common.ThreadModel;
import org.apache.mina.common.support.BaseIoAcceptor;
import org.apache.mina.common.support.BaseIoAcceptorConfig;
import org.apache.mina.filter.SSLFilter;

public abstract class SocketAdapterServer extends SocketAdapter {

	protected ExecutorService ioProcessExecutor; 
	protected BaseIoAcceptor acceptor;
	protected BaseIoAcceptorConfig config;
	
	public SocketAdapterServer(SocketAdapterContext context) throws Exception {
		super(context);
		
		// createAcceptorConfig runs inside this constructor, before any subclass fields are
		// initialised, so overrides may rely only on state set by the superclass, such as context.
		config = createAcceptorConfig();
        // MANUAL keeps MINA from adding its own executor stage, so the chain's threading comes
        // from the executor filter placed at its head.
        config.setThreadModel(ThreadModel.MANUAL);

        config.getFilterChain().addFirst("threadPool", new BoundedExecutorFilter(this, executor));
		        
        // Each optional filter is appended only when its setting is non-blank after trimming, or
        // is enabled; appending in this order puts the address and limit checks before SSL, with
        // validation and data control last.
        if (!"".equals(context.getL4SkipIpList().trim())) {
            config.getFilterChain().addLast("l4SkipIp", new L4SkipIpFilter(this));
        }
        
        if (!"".equals(context.getBlockIpList().trim())) {
            config.getFilterChain().addLast("blockIp", new BlockIpFilter(this));
        }
        
        if (!"".equals(context.getAclList().trim())) {
        	config.getFilterChain().addLast("acl", new AclFilter(this));
        }
        
        if (context.getMaxConnection()>0 || context.getConnLimitPerIp()>0){
        	config.getFilterChain().addLast("limit", new ConnectionLimitFilter(this));
        }
        
        // SSL is enabled only by an exact "Y".
        if ("Y".equals(context.getSslUse())) {
            SSLContext sslContext = SSLContextFactory.createSSLContext(context);
            SSLFilter sslFilter = new SSLFilter(sslContext);
            config.getFilterChain().addLast("ssl", sslFilter);
        }
        
        
        if (context.isPollingUse()) {
        	config.getFilterChain().addLast("polling", new PollingFilter(this));
        }
 
		if (!"".equals(context.getValidationRule().trim())) {
			config.getFilterChain().addLast("validation", new ValidationFilter(this));
		}
 
		if (!"".equals(context.getDataControlRule().trim())) {
			config.getFilterChain().addLast("datacontrol", new DataControlFilter(this));
		}
		
	 
	}
		
	protected abstract BaseIoAcceptor createAcceptor(int ioProcessorCount, Executor executor);
	
	protected abstract BaseIoAcceptorConfig createAcceptorConfig();
	
	
	@Override
	public SimpleFuture start() throws Exception {
		if (context.getTraceLevel() >= 1) {
			logger.info(context.getAdapterName() + " | start server socket adapter.");
		}
		
		switch (this.getState()) {
			case STARTING:
				throw new Exception(context.getAdapterName() + " | socket adapter booting process already started - " + this.getState().name());
			case STARTED:
				throw new Exception(context.getAdapterName() + " | socket adapter already started - " + this.getState().name());
			case STOPPING:
				throw new Exception(context.getAdapterName() + " | socket adapter shutdown progressing - " + this.getState().name());
			default:
				// handler.start and createAcceptor run outside the try below, so a failure in
				// either reaches the caller as an exception without any state being reset.
				handler.start();
				ioProcessExecutor=Executors.newCachedThreadPool();
				// I/O processor count: the smaller of (CPUs + 1) and (maxThread / 10 + 1)
				int ioProcessorCount = 1+Runtime.getRuntime().availableProcessors();
				// Example: with 8 CPUs and maxThread 50 the two counts are 9 and 6, so 6
				// processors are used; a maxThread from 0 to 9 yields 1.
				int ioProcessorCount2= 1+context.getMaxThread()/10;
				
				ioProcessorCount = ioProcessorCount<ioProcessorCount2?ioProcessorCount:ioProcessorCount2;
		        
				acceptor=createAcceptor(ioProcessorCount, this.ioProcessExecutor);

		        // STARTING is set only after the acceptor exists; a start call that sees this
		        // state is rejected by the switch above.
		        this.setState(State.STARTING);
		        
				final SimpleFuture future = new SimpleFuture();
				
				try {
				
					acceptor.bind(new InetSocketAddress(context.getPortNumber()), handler, config);
					
					// Permanent adapters keep their adapter status on success but still have it
					// cleared on failure below.
					if (!context.isPermanent()) {	        
						this.setAdapterStatus(true);
					}
					this.setState(State.STARTED); 
					this.context.setStarted(true);
					
					if (context.getTraceLevel() >= 1) {
						logger.info(context.getAdapterName() + " | socket adapter listening on port " + context.getPortNumber()); 
					
					}
			        future.set(Boolean.TRUE);
					return future;
					
				}catch(Exception e){
					// A bind failure, such as a port already in use, is logged, recorded and
					// passed to SMSLogger with a fixed code, and the state rolls back to STOPPED
					// so start can be tried again; the caller gets FALSE rather than an exception.
					logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
					this.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
					
					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA013");
					this.setAdapterStatus(false);
					this.context.setStarted(false);
					this.setState(State.STOPPED);
				}
				future.set(Boolean.FALSE);
						
				return future;
		}
	}

	@Override
	public SimpleFuture stop() throws Exception {
		if (context.getTraceLevel() >= 1) {
			logger.info(context.getAdapterName() + " | stop server socket adapter.");
		}
		
		// Only STOPPING and STOPPED are refused, so a stop can begin while the adapter is still
		// STARTING.
		switch (this.getState()) {
			case STOPPING:
			case STOPPED:
				throw new Exception(context.getAdapterName() + " | socket adapter already " + this.getState().name());
			default:
				return this.doStop();		
		}
	}

	@Override
	public SimpleFuture stopForcely() throws Exception {
		if (context.getTraceLevel() >= 1) {
			logger.info(context.getAdapterName() + " | stop server socket adapter forcely.");
		}
		
		// There is no state check here, so the teardown runs even when the adapter is already
		// STOPPED or STOPPING.
		return this.doStop();
	}
	
	
	private SimpleFuture doStop() throws Exception {
		// STOPPING and started=false are set on the calling thread before returning, so state
		// checks see the stop at once while the teardown is still running.
		this.setState(State.STOPPING);
		this.context.setStarted(false);
		final SimpleFuture future = new SimpleFuture();
		
		
		Runnable runnable= new Runnable() {
			
			@Override
			public void run() {
				// Unbinding comes first, then the handler and session pool are shut down, and only
				// then is the state STOPPED and the I/O executor shut down; any exception along
				// the way is delivered through the future instead of TRUE.
				try {
					acceptor.unbindAll();				
					handler.stop();
					
					getSessionPool().shutdown();

					setAdapterStatus(false);							        
					setState(State.STOPPED);
					
					List list = ioProcessExecutor.shutdownNow();
					Iterator iter=list.iterator();
					while (iter.hasNext()) {
						Thread t=(Thread) iter.next();
						t.interrupt();
						
					}
					future.set(Boolean.TRUE);
					
					if (context.getTraceLevel() >= 1) {
						logger.info(context.getAdapterName() + " | socket adapter stopped.");
					}		

				} catch (Exception e) {
					logger.error(context.getAdapterName() + " | socket adapter stop process failed.", e);
					addRecentError(context.getAdapterName() + " | socket adapter stop process failed.", e);
					future.set(e);
				}				
			}
		};
		// The returned future is completed by this thread, so callers must wait on it to know the
		// adapter has actually stopped.
		Thread t = new Thread(runnable);
		t.setName(context.getAdapterName() + "-Terminator");
		t.start();
		return future;		
	}	
}
