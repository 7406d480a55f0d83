/*
 * Sends a polling request over an idle HTTP session and keeps the peer's polling reply away from
 * ordinary traffic. Each session gets a FilterState attribute at creation, and its future joins
 * the methods together. messageReceived fills it with a reply that matches the configured response
 * pattern, and sessionClosed or exceptionCaught fill it with an error. sessionIdle decides when to
 * poll. sendPollingRequest builds the request with getPollingRequestFormatted, acquires a pooled
 * session and runs the write-and-wait on a cached thread pool, so the I/O thread never blocks on
 * the reply. Messages and events not consumed here go on to the next filter.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * 
 * HTTP프로토콜에서 정기전문송신(Polling)구현 fileter
 *
 */
public class HttpPollingFilter extends IoFilterAdapter {

	/** logger */
	protected final Logger logger;
	protected final Logger errLogger;

	/** internal state key */
	private static final String FILTER_STATE_KEY = HttpPollingFilter.class
			.getName()
			+ ".STATE";

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	/**
	 * One cached pool serves all sessions of this filter, and its threads are created on demand
	 * and dropped after one idle second.
	 */
	protected ExecutorService executor;

	/**
	 * The cast to ThreadPoolExecutor depends on newCachedThreadPool returning that type, and the
	 * adapter's context must already be set because the logger is looked up by its group name.
	 */
	public HttpPollingFilter(ISocketAdapter adapter) {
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
		 * Starts non-null so that a poll sent before any reply arrives has a future to join; later
		 * code recreates it if it is found null.
		 */
		SimpleFuture pollingResponseFuture = new SimpleFuture();
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session)
			throws Exception {

		FilterState filterState = (FilterState) session
				.getAttribute(FILTER_STATE_KEY);
		// Only the first call for a session creates state, so an existing attribute keeps its
		// future.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}

		nextFilter.sessionCreated(session);
	}

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {

		nextFilter.sessionOpened(session);

	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {

		// session close 시 polling 응답을 기다리는 쪽에 예외를 전달함
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// Completing the future with an exception wakes a polling task blocked in join at once; it
		// then sees a non-ByteMessage result and logs the error.
		if (filterState != null) {
		  if (filterState.pollingResponseFuture != null) {
			  filterState.pollingResponseFuture.set(new Exception("session closed by peer"));
		  }
		}
		
		nextFilter.sessionClosed(session);

	}

	@Override
	public void sessionIdle(final NextFilter nextFilter, final IoSession session,
			IdleStatus status) throws Exception {

       // The "FIRST" attribute marks the first idle event of a session. Only then is the idle time
       // reset and, when polling is on, a poll sent without the timing window checks below.
       String sessValue = (String) session.getAttribute("FIRST");
	   // The idle time set here replaces the one that raised this first event, so later idle
	   // events fire at the new interval.
	   if (sessValue == null) {
           session.setAttribute("FIRST", "NO_FIRST");
		   // Only a permanent HTTP client that sends polls idles on the polling timeout; every
		   // other setup uses the general idle timeout.
		   if ("HTTP".equals(context.getProtocol()) && context.isClient() && context.isPollingSender() && context.isPermanent()) {
		       session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());                 
		   }  else {
		       session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
		   }
		   
		   // The first poll skips the time window and needs no HTTP check, but it does need
		   // polling to be enabled.
		   if (context.isClient() && context.isPollingSender() && context.isPermanent() && context.isPollingUse()) {
		       sendPollingRequest(session);
		   } else {
		       nextFilter.sessionIdle(session, status);
		   }
	   } else {
		// Polling setting on
		if (context.isPollingSender() && context.isPermanent() && context.isPollingUse() &&
			//session idle 인데 LAST Time은 polling timeout보다 적으면 polling 발송 
		    System.currentTimeMillis() - session.getLastIoTime() > (context.getTimeout() + 1) * 1000L &&
			System.currentTimeMillis() - session.getLastIoTime() < (context.getPollingTimeout() + 10) * 1000L) {
				// Example: with timeout 30 and polling timeout 60, a poll goes out only if the
				// last I/O was more than 31 s and less than 70 s ago. Idle events outside that
				// window, such as 80 s of silence, reach the next filter.
				sendPollingRequest(session);
		} else {
		   //nextFilter에 전달하여 idle 처리함
		   nextFilter.sessionIdle(session, status);
		}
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

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		
		// The message must already be a ByteMessage, because any other type fails this cast.
		ByteMessage m = (ByteMessage) message;
		
		// polling 응답 전문인지 확인
		boolean recved = recvPolling(session, m, filterState);
		
		// A matched reply completes the waiting task's future and is never passed downstream, so
		// handlers never see polling replies.
		if (recved) {
			// polling request에 대한 정기전문 응답값은 skip
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}
			filterState.pollingResponseFuture.set(m);
		} else {
			nextFilter.messageReceived(session, message);
		}
	}	

	private void sendPollingRequest(final IoSession session) {
		final FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		final byte[] pollingRequest = getPollingRequestFormatted(); 

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			adapter.addRecentSend(session, "PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
			logger.debug(context.getAdapterName() + " | PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
		}
		// The pooled session is released by the task once its send and wait are done, or in the
		// finally block when the task was not queued.
		IoSession sess = adapter.getSessionPool().acquire(session);
		boolean queued = false;
		try {
			// Reset to a fresh future when cleared, so the task below always has something to
			// join.
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}
			final IoSession pollingSession = sess;
			final FilterState state = filterState;
			FutureTask futureTask = new FutureTask(
				new Callable() {
					public byte[] call() {
						// Worker names that start with "pool-" get the adapter name prefixed once;
						// a reused thread already carries the prefix and is not renamed again.
						if (Thread.currentThread().getName().startsWith("pool-")) {
							Thread.currentThread().setName(context.getAdapterName() + "-PollingFilter-" + Thread.currentThread().getName());
						}
						try {
							internalSendMessage(pollingSession, pollingRequest);
							// One-way polling returns right after the write without waiting for a
							// reply.
							if (adapter.getContext().isPollingOneway()) return null;
							
							if (state.pollingResponseFuture == null) {
								throw new Exception("future result(poll message response) is null");
							}
							// The wait is the context timeout in seconds; for example, a timeout
							// of 30 waits 30,000 ms. The result is either the ByteMessage from
							// messageReceived or the Throwable set on close or error.
							Object result = state.pollingResponseFuture.join(context.getTimeout() * 1000L);
							if (result instanceof ByteMessage) {
								return ((ByteMessage) result).getBytes();
							} else {
								// A non-ByteMessage result is cast to Throwable and becomes the
								// cause of the logged exception.
								throw new Exception("error when wait polling response", (Throwable) result);
							}
						} catch(Exception e) {
							adapter.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
							logger.warn(context.getAdapterName() + " | " + e.getMessage());
							// Failures are only recorded and logged, and null is returned because
							// nothing here reads the task's result.
							return null;
						} finally {
							if (pollingSession != null) adapter.getSessionPool().release(pollingSession);
						}
					}
			});
			executor.execute(futureTask);
			// queued is set only after execute accepts the task, so the finally block releases the
			// session only when the task will not.
			queued = true;
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage(), e);		            
			logger.warn(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage());		            
		} finally {
			if (sess != null && !queued) {
				adapter.getSessionPool().release(sess);
			}
		}
		
	}
	
	/**
	 * 수신 전문이 polling 응답 패턴과 일치하면 true를 반환함 
	 * @param session
	 * @param m
	 * @param filterState
	 * @return polling 응답 여부
	 * @throws Exception
	 */
	private boolean recvPolling(IoSession session, ByteMessage m, FilterState filterState) throws Exception {
    	final ByteMessage original = m;
    	// The pattern is tested on a fresh copy of the bytes, and the hex dump uses the received
    	// object.
    	m = new ByteMessage().append(m.getBytes());

    	// String.matches needs the whole message to match the configured regex, and the check runs
    	// only when this adapter sends polls.
    	if (context.isPollingSender() && m.getString().matches(context.getPollingResponsePattern())) {
        	if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
    	    	adapter.addRecentRecv(session, "PollingFilter | <RECV> polling response - " + original.hexDump());
    	    	logger.debug(context.getAdapterName() + " | PollingFilter | <RECV> polling response - " + original.hexDump());	    	
        	}
	    	return true;
		}

    	return false;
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
     * polling request 전문을 생성함. 
     * 
     * %d{yyyyMMddHHmmss}와 같은 날짜 패턴은 현재 시각으로 치환됨.
     * LL 포함("Y")인 경우 LL 필드 위치에 LL 필드 길이만큼의 빈 바이트를 삽입함.
     * 
     * @return			byte[]
     */
    protected byte[] getPollingRequestFormatted() {
    	String message = context.getPollingRequest();
        // Only the first placeholder's format is read, and replaceAll puts that same formatted
        // time into every placeholder. For example, "REQ%d{yyyyMMdd}" becomes "REQ" followed by
        // today's date. Placeholder formats may contain only letters, spaces and hyphens.
        Pattern ptrn = Pattern.compile("%d\\{([a-zA-Z \\-]+)\\}");
        Matcher mc = ptrn.matcher(context.getPollingRequest());
        if (mc.find()) {
            String datePattern = mc.group(1);
            DateFormat df = new SimpleDateFormat(datePattern);
            message = context.getPollingRequest().replaceAll("%d\\{([a-zA-Z \\-]+)\\}", df.format(System.currentTimeMillis()));
        }
        
        // Example: with offset 4 and length 4, "ABCDxyz" becomes "ABCD", four zero bytes, then
        // "xyz". An offset beyond the message length makes substring throw.
        if ("Y".equals(context.getLlInclude())) {
        	byte[] temp = new byte[context.getLlFieldLength()];
        	ByteMessage resMessage = new ByteMessage().append(message.substring(0, context.getLlFieldOffset())).append(temp).append(message.substring(context.getLlFieldOffset()));
        	return resMessage.getBytes();
        }

        // Text is encoded with the platform default charset, here and in the length-field branch
        // above.
        return message.getBytes();
    }
	
}
