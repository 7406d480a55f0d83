/*
 * A MINA filter that keeps a long-lived connection alive by exchanging polling messages and hides
 * them from later filters. When a session goes idle on the sending side, it builds a request,
 * writes it on a pooled session from a worker thread, and waits on the session's FilterState
 * future for the reply. Incoming messages are matched against the request and response patterns
 * after the LL field is stripped. Requests are answered unless polling is one-way, and responses
 * complete the future. Close and exception events also complete that future, and an instance-wide
 * error counter closes the session after three consecutive failures.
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
 * "POLLING" filter for socket adapter.
 * 
 * - 송신측(pollingSender): session idle 시 polling 전문을 전송하고 응답을 기다린다.
 * - 수신측(pollingReceiver): polling 요청을 받으면 polling 응답을 전송한다.
 * - 연속으로 polling 실패가 3회 이상이면 세션을 끊는다.
 */
public class PollingFilter extends IoFilterAdapter {
	// inner class for returning polling response
	private static class FilterState {
		/**
		 * Created eagerly with the state; the send and receive paths recreate it only if it has
		 * become null.
		 */
		SimpleFuture pollingResponseFuture = new SimpleFuture();
	}
	
	protected final Logger logger;
	protected final Logger errLogger;
	/**
	 * Attribute key for the per-session FilterState, prefixed with the class name so it cannot
	 * collide with other filters' session attributes.
	 */
	private final static String FILTER_STATE_KEY = PollingFilter.class.getName() + ".STATE";
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	protected ExecutorService executor;
	/**
	 * Counts consecutive failed polls across every session this filter instance handles; it is
	 * reset on a successful response and after a session is closed for failures.
	 */
	private int pollingError = 0;

	public PollingFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		// A cached pool creates worker threads on demand, and the one-second keep-alive lets idle
		// workers end quickly between polls.
		this.executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor)this.executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// State is attached only once, so a repeated sessionCreated keeps the existing future.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}

	@Override 
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null && filterState.pollingResponseFuture != null) {
			// Completing the future with an exception lets a task waiting in join receive it as an
			// error result.
			filterState.pollingResponseFuture.set(new Exception("session closed by peer"));
		}
		nextFilter.sessionClosed(session);
	}
	
	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) throws Exception {
		// Polling happens only inside an idle window. For example, with timeout 30 and
		// pollingTimeout 60, a request is sent only when the last I/O was more than 31000 ms and
		// less than 70000 ms ago; any other idle event goes to the next filter.
		if (context.isPollingSender() && context.isPermanent() && context.isPollingUse() && 
				System.currentTimeMillis() - session.getLastIoTime() > (context.getTimeout() + 1) * 1000L && 
				System.currentTimeMillis() - session.getLastIoTime() < (context.getPollingTimeout() + 10) * 1000L) {
			sendPollingRequest(session);
		} else {
			nextFilter.sessionIdle(session, status);
		}
	}
	
	// polling error
	@Override
	public void exceptionCaught(NextFilter nextFilter, IoSession session, Throwable cause) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null && filterState.pollingResponseFuture != null) {
			// The cause becomes the future's result, so a waiting poll task wraps it as its
			// failure; the exception is still passed down the chain.
			filterState.pollingResponseFuture.set(cause);
		}
		nextFilter.exceptionCaught(session, cause);
	}
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = (ByteMessage) message;
		// A true result means the message was polling traffic, request or response, so it is
		// stored as the future's result instead of being forwarded.
		if (recvPolling(session, m, filterState)) {
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}
			filterState.pollingResponseFuture.set(m);
		} else {
			nextFilter.messageReceived(session, message);
		}
	}
	
	private void sendPollingRequest(final IoSession session) {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// The request bytes are built on the filter thread, before a session is taken from the
		// pool.
		final byte[] pollingRequest = getPollingRequestFormatted();
		// trace
		if (context.getTraceLevel() >= 2) {
			adapter.addRecentSend(session, "PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
			logger.debug(context.getAdapterName() + " | PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
		}
		
		// The pooled session is released in the finally block once the task has been handed to the
		// executor.
		IoSession sess = adapter.getSessionPool().acquire(session);
		try {
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}
			final IoSession pollingSession = sess;
			final FilterState state = filterState;
			FutureTask futureTask = new FutureTask(new Callable() {
				@Override
				public byte[] call() {
					// Executors' default thread names start with "pool-", so each worker is
					// renamed only once to carry the adapter name in logs.
					if (Thread.currentThread().getName().startsWith("pool-")){
						Thread.currentThread().setName(context.getAdapterName() + "-PollingFilter-" +Thread.currentThread().getName());
					}
					
					try {
						internalSendMessage(pollingSession, pollingRequest);
						// In one-way mode no reply is awaited, and the error counter is left
						// unchanged.
						if (adapter.getContext().isPollingOneway())
							return null;
						
						if (state.pollingResponseFuture == null) {
							throw new Exception("future result(poll message response) is null");
						}
						
						// 폴링 응답을 기다린다.
						Object result = state.pollingResponseFuture.join(context.getTimeout() * 1000L);
						// join waits up to timeout seconds; a ByteMessage means success, and
						// anything else is treated as the Throwable set by sessionClosed or
						// exceptionCaught.
						if (result instanceof ByteMessage) {
							
							// error count 초기화 (성공시)
							pollingError = 0;
							
							return ((ByteMessage)result).getBytes();
						} else {
							throw new Exception("error when wait polling response", (Throwable) result);
						}
					} catch (Exception e) {
						// error throw from above code
						adapter.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
						// The pre-increment makes the first failure log as error-1.
						logger.error(context.getAdapterName() + " | PollingFilter | error-" + ++pollingError + " | " + e.getMessage());
						
						// POLLING ERROR가 3 연속이면 회선으로써 기능하지 않는다고 보고, 세션을 끊는다.
						if (pollingError >= 3) {
							logger.error(context.getAdapterName() + " | PollingFilter | Close session, polling failed " + pollingError + " times.");
							pollingError = 0;
							// The session is closed and then dropped from the pool so it is not
							// handed out again.
							pollingSession.close();
							adapter.getSessionPool().remove(pollingSession);
						}
					}
					return null;
				}
			});
			
			// start
			executor.execute(futureTask);
			
		} catch (Exception e) {
			// ignore error
			adapter.addRecentError(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage(), e);
			// Only failures while scheduling the task reach here; failures inside the task are
			// handled and counted there.
			logger.warn(context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage());
		} finally {
			if (sess != null) {
				adapter.getSessionPool().release(sess);
			}
		}
	}
	
	/**
	 * Returns true when the message is polling traffic that must not travel further up the chain;
	 * a failed response send is rethrown to the caller.
	 */
	private boolean recvPolling(IoSession session, ByteMessage m, FilterState filterState) throws Exception {
		// trace를 위해 기존 메시지 저장
		ByteMessage om = m;
		// LL 필드 제거
		if("Y".equals(context.getLlInclude())) {
			ByteMessage mm = new ByteMessage();
			mm.append(m.getBytes(0, context.getLlFieldOffset()));
			mm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
			m = mm;
		}
		// String.matches needs the whole text to match the pattern, not just part of it.
		if (context.isPollingReceiver() && m.getString().matches(context.getPollingRequestPattern())) {
			// trace (<RECV> POLLING)
			if (context.getTraceLevel() >= 2) {
				adapter.addRecentRecv(session, "PollingFilter | <RECV> polling request - " + om.hexDump());
				logger.debug(context.getAdapterName() + " | PollingFilter | <RECV> polling request - " + om.hexDump());
			}
			
			// ONEWAY POLLING: 응답 없이 skip
			if (context.isPollingOneway()) {
				if (context.getTraceLevel() >= 2) {
					adapter.addRecentRecv(session, "PollingFilter | oneway polling - skip sending polling response");
					logger.debug(context.getAdapterName() + " | PollingFilter | oneway polling - skip sending polling response");
				}
				return true;
			}
			
			// polling 요청을 받았다면 polling 응답한다.
			try {
				// replace
				byte[] response = m.getString().replaceAll(context.getPollingRequestPattern(), context.getPollingReplacement()).getBytes();
				// wrapping response message with LL Field if LL included
				if ("Y".equals(context.getLlInclude())) {
					// The reply comes from a regex replacement on the stripped text, and a
					// zero-filled LL field of the configured length is inserted back at its
					// offset; no length value is written into it here.
					byte[] ll = new byte[context.getLlFieldLength()];
					ByteMessage rm = new ByteMessage(response);
					ByteMessage mm = new ByteMessage().append(rm.getBytes(0, context.getLlFieldOffset())).append(ll).append(rm.getBytes(context.getLlFieldOffset()));

					response = mm.getBytes();
				}
				// trace (<SEND> POLLING RESPONSE)
				if (context.getTraceLevel() >= 2) {
					adapter.addRecentSend(session, "PollingFilter | <SEND> polling response - " + CommonLib.hexDump(response));
					logger.debug(context.getAdapterName() + " | PollingFilter | <SEND> polling response - " + CommonLib.hexDump(response));
				}
				// The reply goes out on the same session that received the request.
				internalSendMessage(session, response);
			} catch (Exception e) {
				// 응답을 보낼 수 없으므로 error이다.
				throw e;
			}
			
			// message ignored
			return true;
		} else if (context.isPollingSender() && m.getString().matches(context.getPollingResponsePattern())) {
			// trace (<RECV> POLLING RESPONSE)
			if (context.getTraceLevel() >= 2) {
				// A response on the sending side only returns true; messageReceived then stores it
				// as the future's result.
				adapter.addRecentRecv(session, "PollingFilter | <RECV> polling response - " + om.hexDump());
				logger.debug(context.getAdapterName() + " | PollingFilter | <RECV> polling response - " + om.hexDump());
			}
			
			// message ignored
			return true;
		}
		
		// normal message
		return false;
	}
	
	/**
	 * Only byte[], ByteMessage and String are accepted; any other type fails before anything is
	 * written, and the original object, not the converted one, is what is written.
	 */
	protected void internalSendMessage(IoSession session, Object message) throws Exception {
		ByteMessage m = null;
		if (message instanceof byte[]) {
            m = new ByteMessage((byte[]) message);
        } else if (message instanceof ByteMessage) {
        	m = (ByteMessage)message;
        } else if (message instanceof String) { 
            m = new ByteMessage((String)message);
        } else {
            throw new Exception("Unknown data format");
        }
		session.write(message);
	}

	protected byte[] getPollingRequestFormatted() {
		String message = context.getPollingRequest();
		// The placeholder is %d{...} with letters, spaces or hyphens. The first match supplies the
		// date format, and replaceAll puts that same formatted current time in place of every
		// placeholder; for example, "PING%d{yyyyMMdd}" becomes PING followed by eight date digits.
		Pattern pattern = Pattern.compile("%d\\{([a-zA-Z \\-]+)\\}");
		Matcher matcher = pattern.matcher(context.getPollingRequest());
		if (matcher.find()) {
			String datePattern = matcher.group(1);
			DateFormat dateFormat = new SimpleDateFormat(datePattern);
			message = context.getPollingRequest().replaceAll("%d\\{([a-zA-Z \\-]+)\\}", dateFormat.format(System.currentTimeMillis()));
		}
		
		// The LL field is inserted as zero bytes. For example, offset 0 and length 4 give four
		// zero bytes followed by the message text.
		if ("Y".equals(context.getLlInclude())) {
			ByteMessage mm = new ByteMessage();
			byte[] ll = new byte[context.getLlFieldLength()];
			mm.append(message.substring(0, context.getLlFieldOffset()));
			mm.append(ll);
			mm.append(message.substring(context.getLlFieldOffset()));
			return mm.getBytes();
		} else {
			// String.getBytes without a charset uses the platform default encoding.
			return message.getBytes();
		}
	}
}
