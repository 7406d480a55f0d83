/*
 * Starts and stops a MINA server for one socket adapter. The constructor builds the acceptor's
 * filter chain from the adapter context. The thread-pool filter goes first, and each other filter
 * is appended only when configured. start binds the acceptor on the configured port and moves the
 * state through STARTING to STARTED, or to STOPPED on failure. stop and stopForcely both lead to
 * doStop, which releases resources on a background thread. Subclasses supply the concrete acceptor
 * and its config.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.filter.acl.AclFilter;
import com.vallano.eai.adapter.socket2.filter.acl.BlockIpFilter;
import com.vallano.eai.adapter.socket2.filter.acl.L4SkipIpFilter;
import com.vallano.eai.adapter.socket2.filter.executor.BoundedExecutorFilter;
import com.vallano.eai.adapter.socket2.filter.initmsgshake.InitMsgFilter;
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

/**
 * 소켓 어댑터 서버 구현 클래스<br>
 * 소켓 어댑터 구동시 MINA 서버를 생성한다.
 */
public abstract class SocketAdapterServer extends SocketAdapter {
	/**
	 * Created fresh on every start and handed to the acceptor for its I/O processors; doStop shuts
	 * it down.
	 */
	protected ExecutorService ioProcessExecutor;
	protected BaseIoAcceptor acceptor;
	/**
	 * Field initializers run after super(context) but before the constructor body, so
	 * createAcceptorConfig executes before any subclass field is initialized and must not rely on
	 * subclass state.
	 */
	protected BaseIoAcceptorConfig config = createAcceptorConfig();

	public SocketAdapterServer(SocketAdapterContext context) throws Exception {
		super(context);

		/* threadPool */
		config.setThreadModel(ThreadModel.MANUAL);
		// With the MANUAL thread model MINA adds no executor of its own, so this first filter
		// supplies the worker threads from executor.
		config.getFilterChain().addFirst("threadPool", new BoundedExecutorFilter(this, executor));

		/* acl filter chain */
		if (!"".equals(context.getL4SkipIpList().trim())) {
			// Each of these lists must be non-null; a filter is added only when its trimmed list
			// is non-empty.
			config.getFilterChain().addLast("l4SkipIp", new L4SkipIpFilter(this));
		}
		if (!"".equals(context.getBlockIpList().trim())) {
			config.getFilterChain().addLast("blockIp", new BlockIpFilter(this));
		}
		if (!"".equals(context.getAclList().trim())) {
			config.getFilterChain().addLast("acl", new AclFilter(this));
		}
		if ((context.getMaxConnection() > 0) || (context.getConnLimitPerIp() > 0)) {
			// Added when either the global maximum or the per-IP limit is positive.
			config.getFilterChain().addLast("limit", new ConnectionLimitFilter(this));
		}

		/* ssl filter */
		if ("Y".equals(context.getSslUse())) {
			SSLContext sslContext = SSLContextFactory.createSSLContext(context);
			SSLFilter sslFilter = new SSLFilter(sslContext);
			config.getFilterChain().addLast("ssl", sslFilter);
		}

		/* init message handshake filter */
		if (context.isInitMsgUse()) {
			config.getFilterChain().addLast("initMsg", new InitMsgFilter(this));
		}

		/* polling filter */
		if (context.isPollingUse()) {
			config.getFilterChain().addLast("polling", new PollingFilter(this));
		}

		/* validation filter */
		if (!"".equals(context.getValidationRule().trim())) {
			config.getFilterChain().addLast("validation", new ValidationFilter(this));
		}
	}
	
	public SimpleFuture start() throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			logger.info(context.getAdapterName() + " | start server socket adapter.");
		}
		// Any state other than STARTING, STARTED or STOPPING lets start proceed, so a second start
		// cannot bind twice.
		switch (getState()) {
		case STARTING: throw new Exception(context.getAdapterName() + " | socket adapter booting process already started - " + getState().name());
		case STARTED: throw new Exception(context.getAdapterName() + " | socket adapter already started - " + getState().name());
		case STOPPING: throw new Exception(context.getAdapterName() + " | socket adapter shutdown progressing - " + getState().name());
		default: break;
		}

		/* handler 시작 */
		handler.start();
		
		/* MINA acceptor를 생성한다. */
		ioProcessExecutor = Executors.newCachedThreadPool();
		// Smaller of CPUs + 1 and maxThread / 10 + 1 with integer division: 8 CPUs and maxThread
		// 50 give min(9, 6) = 6; maxThread below 10 gives 1.
		int ioProcessorCount1 = 1 + Runtime.getRuntime().availableProcessors();
		int ioProcessorCount2 = 1 + (context.getMaxThread() / 10);
		int ioProcessorCount = ioProcessorCount1 < ioProcessorCount2 ? ioProcessorCount1 : ioProcessorCount2;
		acceptor = createAcceptor(ioProcessorCount, ioProcessExecutor);
		
		/* mina acceptor를 listening한다. */
		setState(ISocketAdapter.State.STARTING);
		// bind is synchronous, so the returned future is already set: TRUE on success, FALSE on
		// failure, with the exception logged rather than rethrown.
		SimpleFuture future = new SimpleFuture();
		try {
			acceptor.bind(new InetSocketAddress(context.getPortNumber()), handler, config);
			
			if (!context.isPermanent()) {
				setAdapterStatus(true);
			}

			/* 시작 완료 */
			setState(ISocketAdapter.State.STARTED);
			context.setStarted(true);
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
				logger.info(context.getAdapterName() + " | socket adapter listening on port " + context.getPortNumber());
			}
			future.set(Boolean.TRUE);
		} catch (Exception e) {
			/* 시작 실패 */
			logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
			addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA013");

			// Rolling status, started flag and state back to stopped lets a later start call pass
			// the state check.
			setAdapterStatus(false);
			context.setStarted(false);
			setState(ISocketAdapter.State.STOPPED);
			future.set(Boolean.FALSE);
		}
		return future;
	}

	public SimpleFuture stop() throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			logger.info(context.getAdapterName() + " | stop server socket adapter.");
		}
		// Only STARTING and STARTED proceed; STOPPING and STOPPED throw, and any other state also
		// falls through to doStop.
		switch (getState()) {
		case STARTING:
		case STARTED: break;
		case STOPPING:
		case STOPPED: throw new Exception(context.getAdapterName() + " | socket adapter already " + getState().name());
		default:
		}
		return doStop();
	}
	
	/**
	 * Skips the state check, so doStop runs whatever the current state.
	 */
	public SimpleFuture stopForcely() throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			logger.info(context.getAdapterName() + " | stop server socket adapter forcely.");
		}
		
		return doStop();
	}
	
	private SimpleFuture doStop() throws Exception {
		// These change before the thread starts, so callers see STOPPING at once while the
		// shutdown is still pending.
		setState(ISocketAdapter.State.STOPPING);
		context.setStarted(false);
		
		/* 소켓 종료 프로세싱 */
		final SimpleFuture future = new SimpleFuture();
		
		Runnable runnable = new Runnable() {

			public void run() {
				try {
					// Unbinding first stops new connections before the handler and sessions close;
					// STOPPED is set only after these succeed, so a failure leaves the state at
					// STOPPING.
					acceptor.unbindAll();                     // MINA 종료
					handler.stop();                           // handler종료
					getSessionPool().shutdown();              // 채널 종료
					setAdapterStatus(false);
					setState(ISocketAdapter.State.STOPPED);   // 종료 완료
					
					List list = ioProcessExecutor.shutdownNow();
					Iterator iter = list.iterator();
					while(iter.hasNext()){
						((Thread)iter.next()).interrupt();
					}
					
					future.set(Boolean.TRUE);
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
						logger.info(context.getAdapterName() + " | socket adapter stopped.");
					}
				} catch (Exception e) {
					/* stop process failed */
					logger.error(context.getAdapterName() + " | socket adapter stop process failed.", e);
					addRecentError(context.getAdapterName() + " | socket adapter stop process failed.", e);
					// On failure the future holds the exception instead of a Boolean, so callers
					// must check the value's type.
					future.set(e);
				}
			}
		};
		
		/* stop 처리는 별도 쓰레드로 백그라운드에서 실행한다. */
		Thread t = new Thread(runnable);
		t.setName(context.getAdapterName() + "-Terminator");
		// The caller gets the future back before this thread has done any work.
		t.start();

		return future;
	}
	
	/**
	 * Called on every start with the computed processor count and the new executor.
	 */
	protected abstract BaseIoAcceptor createAcceptor(int ioProcessorCount, Executor ioProcessExecutor);
	
	protected abstract BaseIoAcceptorConfig createAcceptorConfig();

}
