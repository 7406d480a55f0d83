/*
 * Builds a server-side socket adapter on Apache MINA: the constructor fills the acceptor config's
 * filter chain once from the context, and start() binds a newly created acceptor to the configured
 * port with that chain and the inherited handler. Subclasses supply the concrete acceptor and its
 * config. start() moves the state to STARTING and then to STARTED, or to STOPPED if bind fails.
 * stop() and stopForcely() set STOPPING at once, leave unbinding and cleanup to a separate thread,
 * and report the outcome through the returned SimpleFuture.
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

	/**
	 * A new cached pool is created on each start() and passed to createAcceptor for the I/O
	 * processors; doStop shuts it down.
	 */
	protected ExecutorService ioProcessExecutor;
	/**
	 * Created anew by createAcceptor on every start() and unbound by doStop.
	 */
	protected BaseIoAcceptor acceptor;
	/**
	 * Built once in the constructor and reused by every start(), so the filter chain chosen here
	 * lasts for the adapter's life.
	 */
	protected BaseIoAcceptorConfig config;

	public SocketAdapterServer(SocketAdapterContext context) throws Exception {
		super(context);

		// Created first because every filter below is added to this config's chain.
		config = createAcceptorConfig();

		// MANUAL keeps MINA from adding an executor filter of its own; the threadPool filter,
		// added first with the adapter's executor, takes that place.
		config.setThreadModel(ThreadModel.MANUAL);

		// set filters
		// 0. thread pool
		config.getFilterChain().addFirst("threadPool", new BoundedExecutorFilter(this, executor));
		// 1. IP filter (L4 Skip)
		if (!"".equals(context.getL4SkipIpList().trim())) {
			// Each optional filter is appended with addLast, so the chain keeps the numbered
			// order; a list that is empty or blank after trim() leaves its filter out.
			config.getFilterChain().addLast("l4SkipIp", new L4SkipIpFilter(this));
		}

		// 2. IP filter (block Ip)
		if (!"".equals(context.getBlockIpList().trim())) {
			config.getFilterChain().addLast("blockIp", new BlockIpFilter(this));
		}

		// 3. IP filter (IP ACL)
		if (!"".equals(context.getAclList().trim())) {
			config.getFilterChain().addLast("acl", new AclFilter(this));
		}

		// 4. Connection limit filter (MAX_CONNECTION)
		if (context.getMaxConnection() > 0 || context.getConnLimitPerIp() > 0) {
			// Installed when either the total cap or the per-IP cap is positive; with both at zero
			// or below there is no connection limit filter.
			config.getFilterChain().addLast("limit", new ConnectionLimitFilter(this));
		}

		// 5. SSL filter
		if ("Y".equals(context.getSslUse())) {
			SSLContext sslContext = SSLContextFactory.createSSLContext(context);
			SSLFilter sslFilter = new SSLFilter(sslContext);
			// Placed after the IP and limit filters, so those act before the SSL layer, while
			// polling, validation and data control come after it, between SSL and the handler.
			config.getFilterChain().addLast("ssl", sslFilter);
		}

		// 6. polling filter
		if (context.isPollingUse()) {
			config.getFilterChain().addLast("polling", new PollingFilter(this));
		}

		// 7. validation filter (VALIDATION-RULE)
		if (!"".equals(context.getValidationRule().trim())) {
			config.getFilterChain().addLast("validation", new ValidationFilter(this));
		}

		// 8. data control filter
		if (!"".equals(context.getDataControlRule().trim())) {
			config.getFilterChain().addLast("datacontrol", new DataControlFilter(this));
		}
	}

	/**
	 * Called from the constructor before any filter is added, so it runs before the subclass's own
	 * constructor body has set its fields.
	 */
	protected abstract BaseIoAcceptorConfig createAcceptorConfig(); 

	/**
	 * start() calls this with the I/O processor count it computes and the new cached pool.
	 */
	protected abstract BaseIoAcceptor createAcceptor(int processorCount, Executor ioExecutor);
	
	public SimpleFuture start() throws Exception {
		if (context.getTraceLevel() >= 1) logger.info(context.getAdapterName() + " | start server socket adapter.");
		
		// STARTING, STARTED and STOPPING throw instead of returning a future; every other state,
		// STOPPED included, goes on to start.
		switch (getState()) {
		case STARTING: throw new Exception(context.getAdapterName() + " | socket adapter booting process already started - " + getState().name());
		case STARTED: throw new Exception(context.getAdapterName() + " | socket adapter already started - " + getState().name());
		case STOPPING: throw new Exception(context.getAdapterName() + " | socket adapter shutdown progressing - " + getState().name());
		default:
			// The handler is started before the acceptor is bound, so it is ready for the first
			// accepted session.
			handler.start();

			// start server socket
			ioProcessExecutor = Executors.newCachedThreadPool();
			int ioProcessorCount1 = 1 + Runtime.getRuntime().availableProcessors(); // CPU count +1
			int ioProcessorCount2 = 1 + context.getMaxThread() / 10; // one more processor per 10 worker threads
			// Takes the smaller of CPU count + 1 and maxThread / 10 + 1; for example, 8 CPUs and
			// maxThread 50 give min(9, 6) = 6, and any maxThread below 10 gives 1.
			int ioProcessorCount = ioProcessorCount1 < ioProcessorCount2 ? ioProcessorCount1 : ioProcessorCount2;
			acceptor = createAcceptor(ioProcessorCount, ioProcessExecutor);
			
			setState(State.STARTING);
			SimpleFuture future = new SimpleFuture();
			try {
				acceptor.bind(new InetSocketAddress(context.getPortNumber()), handler, config);
				// Adapter status is set to true here only for non-permanent adapters.
				if (!context.isPermanent()) setAdapterStatus(true);
				setState(State.STARTED);
				context.setStarted(true);

				if (context.getTraceLevel() >= 1) logger.info(context.getAdapterName() + " | socket adapter listening on port " + context.getPortNumber());

				future.set(true);
				return future;
				
			} catch (Exception e) {
				// When bind fails, the error is logged, recorded and sent as an SMS alert. Status,
				// the started flag and the state are then reset so a later start() is allowed, and
				// the caller sees false in the future, not an exception.
				logger.error(context.getAdapterName() + " | " + e.getMessage(), e);

				addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
				//sms 발송 포인트
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),"RECEAINNA013");
				setAdapterStatus(false);
				context.setStarted(false);
				setState(State.STOPPED);
				
				future.set(false);
				return future;
			}
		}
	}
	
	/**
	 * Refuses an adapter already STOPPING or STOPPED; any other state, STARTING included, goes on
	 * to doStop.
	 */
	public SimpleFuture stop() throws Exception {
		if (context.getTraceLevel() >= 1) logger.info(context.getAdapterName() + " | stop server socket adapter.");
		switch (getState()) {
		case STOPPING:
		case STOPPED:
			throw new Exception(context.getAdapterName() + " | socket adapter already " + getState().name());
		default:
			return doStop();
		}
	}

	/**
	 * Skips the state check and runs doStop even when the adapter is already stopping or stopped.
	 */
	public SimpleFuture stopForcely() throws Exception {
		if (context.getTraceLevel() >= 1) logger.info(context.getAdapterName() + " | stop server socket adapter forcely.");
		return doStop();
	}

	/**
	 * Sets STOPPING and clears the started flag on the caller's thread, then returns the future at
	 * once while a thread named after the adapter with "-Terminator" does the teardown.
	 */
	private SimpleFuture doStop() throws Exception {
		setState(State.STOPPING);
		context.setStarted(false);

		final SimpleFuture future = new SimpleFuture();
		// shut down on a separate thread and report through the future
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Unbinding comes first so no new connections are accepted while the handler
					// and session pool shut down.
					acceptor.unbindAll();
					handler.stop();
					getSessionPool().shutdown();
					setAdapterStatus(false);

					setState(State.STOPPED);
					// STOPPED is set before the I/O executor is shut down, and each entry that
					// shutdownNow returns is then interrupted.
					List list = ioProcessExecutor.shutdownNow();
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						((Thread) iter.next()).interrupt();
					}

					future.set(true);
					if (context.getTraceLevel() >= 1) logger.info(context.getAdapterName() + " | socket adapter stopped.");
				} catch (Exception e) {
					logger.error(context.getAdapterName() + " | socket adapter stop process failed.", e);
					addRecentError(context.getAdapterName() + " | socket adapter stop process failed.", e);
					// The future carries the exception instead of true, and the state stays
					// STOPPING when the failure comes before STOPPED is set.
					future.set(e);
				}
			}
		};
		
		Thread t = new Thread(runnable);
		t.setName(context.getAdapterName() + "-Terminator");
		t.start();

		return future;
	}
	
}
