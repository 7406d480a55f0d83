/*
 * Sends a polling message over idle MegaPack sessions and never waits for a reply. Each session
 * gets a FilterState attribute at creation, and close or error events complete its future with an
 * exception. Received messages pass through unchanged, since messageReceived is not overridden.
 * sessionIdle polls only inside a time window, and sendPollingRequest queues the write on a cached
 * thread pool so the I/O thread does not block.
 */
package com.vallano.eai.adapter.socket2.filter.polling;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.FutureTask;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * 
 * 메가팩 프로토콜에서 정기전문송신(Polling)구현 fileter
 *
 */
public class MegaPackPollingFilter extends IoFilterAdapter {

	/** logger */
	protected final Logger logger;
	protected final Logger errLogger;

	/** internal state key */
	private static final String FILTER_STATE_KEY = MegaPackPollingFilter.class
			.getName()
			+ ".STATE";

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	protected ExecutorService executor;

	/**
	 * The cast to ThreadPoolExecutor depends on newCachedThreadPool returning that type, and
	 * threads idle for more than one second are dropped.
	 */
	public MegaPackPollingFilter(ISocketAdapter adapter) {
		super();
		this.adapter = adapter;
		this.context = adapter.getContext();
		// polling 요청은 논블록킹으로 전송함. 
		executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor) executor).setKeepAliveTime(1L, TimeUnit.SECONDS); // 1초 이상 사용되지 않은 쓰레드 삭제
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * filter private state
	 */
	private static class FilterState {
		/**
		 * Starts non-null and is completed only by sessionClosed or exceptionCaught.
		 */
		SimpleFuture pollingResponseFuture = new SimpleFuture();
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session)
			throws Exception {

		FilterState filterState = (FilterState) session
				.getAttribute(FILTER_STATE_KEY);
		// Only the first call for a session creates state, so an existing attribute is kept.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}

		nextFilter.sessionCreated(session);
	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {

		// session close 시 polling 응답을 기다리는 쪽에 예외를 전달함
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null) {
		  if (filterState.pollingResponseFuture != null) {
			  // Completing the future on close means any code joining it gets an exception instead
			  // of waiting.
			  filterState.pollingResponseFuture.set(new Exception("session closed by peer"));
		  }
		}
		
		nextFilter.sessionClosed(session);

	}

	@Override
	public void sessionIdle(final NextFilter nextFilter, final IoSession session,
			IdleStatus status) throws Exception {

		// Polling setting on
		if (context.isPollingSender() && context.isPermanent() && context.isPollingUse() &&
			//session idle 인데 LAST Time은 polling timeout보다 적으면 polling 발송 
		    System.currentTimeMillis() - session.getLastIoTime() > (context.getTimeout() + 1) * 1000L &&
			System.currentTimeMillis() - session.getLastIoTime() < (context.getPollingTimeout() + 10) * 1000L) {
				sendPollingRequest(session);
		} else {
		   //nextFilter에 전달하여 idle 처리함
		   nextFilter.sessionIdle(session, status);
		}
	}

	@Override
	public void exceptionCaught(NextFilter nextFilter, IoSession session,
			Throwable cause) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null) {
		  if (filterState.pollingResponseFuture != null) {
			  filterState.pollingResponseFuture.set(cause);
		  }
		}
		
		nextFilter.exceptionCaught(session, cause);
	}



	private void sendPollingRequest(final IoSession session) {
		final FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		final byte[] pollingRequest = getPollingRequestFormatted(); 

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			adapter.addRecentSend(session, "PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
			logger.debug(context.getAdapterName() + " | PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
		}
		// The pooled session is released in the finally block once the task is queued or queuing
		// fails; the task itself never releases it.
		IoSession sess = adapter.getSessionPool().acquire(session);
		try {
			// A future is ensured here even though the task never joins it.
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}
			final IoSession pollingSession = sess;
			final FilterState state = filterState;
			FutureTask futureTask = new FutureTask(
				new Callable() {
					public byte[] call() {
						// Worker names that start with "pool-" get the adapter name prefixed once;
						// reused threads keep the prefix.
						if (Thread.currentThread().getName().startsWith("pool-")) {
							Thread.currentThread().setName(context.getAdapterName() + "-PollingFilter-" + Thread.currentThread().getName());
						}
						try {
							internalSendMessage(pollingSession, pollingRequest);
							
							// Returns right after the write, since this protocol's poll expects no
							// reply.
							return null;
						} catch(Exception e) {
							adapter.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
							logger.warn(context.getAdapterName() + " | " + e.getMessage());
							// Write failures are only recorded and logged, and null is returned
							// because the task's result is never read.
							return null;
						}
					}
			});
			executor.execute(futureTask);
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage(), e);		            
			logger.warn(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage());		            
		} finally {
			if (sess != null) {
				adapter.getSessionPool().release(sess);
			}
		}
		
	}
	
    /**
     * send message
     * @param session
     * @param message
     * @throws Exception
    */
    protected void internalSendMessage(IoSession session, Object message) throws Exception {
    	ByteMessage m = null;
    	
        // Types other than byte[], ByteMessage or String throw "Unknown data format" before
        // anything is written.
        if (message instanceof byte[]) {
            m = new ByteMessage((byte[]) message);
        } else 
        if (message instanceof ByteMessage) {
            m = (ByteMessage) message;
        } else 
        if (message instanceof String) {
        	m = new ByteMessage((String)message);
        } else {
        	throw new Exception("Unknown data format");
        }
        session.write(message);
    }

    /**
     * polling request 전문을 생성함. 빈 전문을 반환함.
     * 
     * @return			byte[]
     */
    protected byte[] getPollingRequestFormatted() {
        // Always returns an empty array, so each poll writes zero bytes through the byte[] branch
        // of internalSendMessage.
        return new byte[0];
    }
}
