/*
 * Sends and answers keep-alive polling messages on a permanent socket connection, using the
 * configured patterns as plain regular expressions. Idle events inside a configured window make a
 * pooled thread write a date-stamped request and wait on a per-session future for the reply. Each
 * incoming message has any length field cut out and is then tested against the request and
 * response patterns. Matches are answered or recorded and kept from the next filter, while close
 * and exception events put an error into the future.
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

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class PollingFilter extends IoFilterAdapter {

	protected final Logger logger, errLogger;

	/**
	 * The key is built from the class name, so this state does not clash with other filters'
	 * attributes on the session.
	 */
	private static final String FILTER_STATE_KEY = PollingFilter.class.getName() + ".STATE";

	protected SocketAdapterContext context;

	protected ISocketAdapter adapter;

	protected ExecutorService executor;

	/**
	 * Holds the future through which messageReceived, sessionClosed and exceptionCaught pass a
	 * reply or an error to the polling task.
	 */
	private static class FilterState {
		SimpleFuture pollingResponseFuture;

		FilterState() {
			this.pollingResponseFuture = new SimpleFuture();
		}
	}

	public PollingFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		// Each concurrent poll gets its own pool thread, and a thread idle for one second is
		// ended.
		this.executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// State is created only when absent, so state already attached to the session is kept.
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
			// abort waiting for polling response
			filterState.pollingResponseFuture.set(new Exception("session closed by peer"));
		}
		nextFilter.sessionClosed(session);

	}

	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) throws Exception {
		// Example: with timeout 10 and pollingTimeout 50, a poll goes out only when the idle time
		// is over 11000 ms and under 60000 ms. Any other idle event is passed to the next filter.
		if (context.isPollingSender() && context.isPermanent() && context.isPollingUse()
				&& System.currentTimeMillis() - session.getLastIoTime() > (1 + context.getTimeout()) * 1000L
				&& System.currentTimeMillis() - session.getLastIoTime() < (10 + context.getPollingTimeout()) * 1000L) {
			sendPollingRequest(session);
		} else {
			nextFilter.sessionIdle(session, status);
		}
	}

	@Override
	public void exceptionCaught(NextFilter nextFilter, IoSession session, Throwable cause) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null && filterState.pollingResponseFuture != null) {
			// abort waiting for polling response
			filterState.pollingResponseFuture.set(cause);
		}
		nextFilter.exceptionCaught(session, cause);

	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = (ByteMessage) message;

		// Polling traffic, whether a request already answered or a response, is stored in the
		// future and not forwarded; all other messages go downstream unchanged.
		if (recvPolling(session, m, filterState)) {
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}

			filterState.pollingResponseFuture.set(m);
		} else {
			nextFilter.messageReceived(session, message);
		}

	}

	private void sendPollingRequest(IoSession session) {

		final FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

		// Formatting happens outside the try, so a failure propagates from sessionIdle before any
		// pooled session is acquired.
		final byte[] pollingRequest = getPollingRequestFormatted();
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			adapter.addRecentSend(session,
					"PollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
			logger.debug(context.getAdapterName() + " | PollingFilter | session idle -> <SEND> polling request - "
					+ CommonLib.hexDump(pollingRequest));
		}

		// pick-up new session to use exclusively
		final IoSession sess = adapter.getSessionPool().acquire(session);
		// Becomes true only after execute accepts the task. From then on the task's finally owns
		// the release of sess, and otherwise the outer finally releases it.
		boolean submitted = false;

		try {
			// for unusual case
			if (filterState.pollingResponseFuture == null) {
				filterState.pollingResponseFuture = new SimpleFuture();
			}

			// send polling request immediately
			final IoSession sendSession = sess;
			final FilterState state = filterState;
			FutureTask futureTask = new FutureTask(new Callable() {
				public byte[] call() {
					// Default cached-pool names begin with "pool-", and after the prefix is added
					// they no longer do, so each thread is renamed once.
					if (Thread.currentThread().getName().startsWith("pool-")) {
						Thread.currentThread().setName(context.getAdapterName() + "-PollingFilter-"
								+ Thread.currentThread().getName());
					}
					try {
						internalSendMessage(sendSession, pollingRequest);

						// One-way polling sends without waiting for a reply, and the session is
						// still released in finally.
						if (adapter.getContext().isPollingOneway()) {
							return null;
						}

						// wait for polling response
						if (state.pollingResponseFuture == null) {
							throw new Exception("future result(poll message response) is null");
						}

						// Blocks for up to timeout seconds, for example 5 gives 5000 ms. A
						// non-ByteMessage result is treated as the Throwable stored by close or
						// exception handling.
						Object result = state.pollingResponseFuture.join(context.getTimeout() * 1000L);

						if (result instanceof ByteMessage) {
							return ((ByteMessage) result).getBytes();
						} else {
							throw new Exception("error when wait polling response", ((Throwable) result));
						}

					} catch (Exception e) {
						adapter.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
						logger.warn(context.getAdapterName() + " | " + e.getMessage());
					} finally {
						if (sendSession != null) {
							adapter.getSessionPool().release(sendSession);
						}
					}
					return null;
				}
			});

			executor.execute(futureTask);
			submitted = true;

		} catch (Exception e) {
			adapter.addRecentError(
					context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage(), e);
			logger.warn(
					context.getAdapterName() + " | PollingFilter | error when send POLLING request - " + e.getMessage());
		} finally {
			if (sess != null && !submitted) {
				adapter.getSessionPool().release(sess);
			}
		}

	}

	/**
	 * Classifies m by role. String.matches needs the whole stripped message to match, and the
	 * receiver test runs before the sender test.
	 */
	private boolean recvPolling(IoSession session, ByteMessage m, FilterState filterState) throws Exception {
		ByteMessage original = m;

		// 길이부 제거
		if ("Y".equals(context.getLlInclude())) {
			// Removes llFieldLength bytes starting at llFieldOffset. For example, offset 2 and
			// length 4 keep bytes 0 to 1 and then bytes 6 onward.
			m = new ByteMessage().append(m.getBytes(0, context.getLlFieldOffset()))
					.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
		}

		if (context.isPollingReceiver() && m.getString().matches(context.getPollingRequestPattern())) {
			// * polling receiver 기능: polling request 를 수신했을 때
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
				adapter.addRecentRecv(session,
						"PollingFilter | <RECV> polling request - " + original.hexDump());
				logger.debug(context.getAdapterName() + " | PollingFilter | <RECV> polling request - "
						+ original.hexDump());
			}
			if (context.isPollingOneway()) {
				// oneway 속성 설정된 경우라면 response 전송을 생략한다.
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentRecv(session,
							"PollingFilter | oneway polling - skip sending polling response");
					logger.debug(context.getAdapterName()
							+ " | PollingFilter | oneway polling - skip sending polling response");
				}
				return true;
			} else {
				try {
					// Every match of the request pattern is replaced by the replacement text,
					// where $n group references are expanded.
					byte[] response = (m.getString())
							.replaceAll(context.getPollingRequestPattern(), context.getPollingReplacement()).getBytes();
					if ("Y".equals(context.getLlInclude())) {
						// The length field is put back as zero bytes, since Java zero-fills new
						// arrays.
						byte[] lengthField = new byte[context.getLlFieldLength()];
						ByteMessage rawResponse = new ByteMessage(response);
						ByteMessage mm = new ByteMessage().append(rawResponse.getBytes(0, context.getLlFieldOffset()))
								.append(lengthField).append(rawResponse.getBytes(context.getLlFieldOffset()));
						response = mm.getBytes();
					}
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentSend(session,
								"PollingFilter | <SEND> polling response - " + CommonLib.hexDump(response));
						logger.debug(context.getAdapterName() + " | PollingFilter | <SEND> polling response - "
								+ CommonLib.hexDump(response));
					}
					// The reply goes out on the receiving session itself, not on one from the
					// pool.
					internalSendMessage(session, response);
					return true;
				} catch (Exception e) {
					throw e;
				}
			}

		} else if (context.isPollingSender() && m.getString().matches(context.getPollingResponsePattern())) {
			// * polling sender 기능: polling response 를 수신했을 때
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
				adapter.addRecentRecv(session,
						"PollingFilter | <RECV> polling response - " + original.hexDump());
				logger.debug(context.getAdapterName() + " | PollingFilter | <RECV> polling response - "
						+ original.hexDump());
			}
			return true;
		}

		return false;
	}

	/**
	 * Accepts only byte[], ByteMessage or String, and throws on other types before writing. The
	 * object is written to the session as passed.
	 */
	protected void internalSendMessage(IoSession session, Object message) throws Exception {
		ByteMessage m = null;
		if (message instanceof byte[]) {
			m = new ByteMessage((byte[]) message);
		} else if (message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if (message instanceof String) {
			m = new ByteMessage((String) message);
		} else {
			throw new Exception("Unknown data format");
		}
		
		session.write(message);
	}

	/**
	 * Builds the request by replacing date placeholders with the current time and then inserting a
	 * zero-filled length field when one is configured.
	 */
	protected byte[] getPollingRequestFormatted() {
		String message = context.getPollingRequest();
		// String.split drops trailing empty parts, so a request ending in a bare "%d" loses it.
		// Part 0 is the text before the first "%d".
		final String[] pollingRequest = message.split("%d");
		String endMsg = "";

		for (int i = 0; i < pollingRequest.length; i++) {
			if (i < 1) {
				endMsg = pollingRequest[i];
			} else {
				String newMsg = "%d" + pollingRequest[i];

				final Pattern pattern = Pattern.compile("%d\\{([a-zA-Z \\-]+)\\}");
				final Matcher matcher = pattern.matcher(newMsg);
				// Each part is formatted with its own pattern. A part whose "%d" is not followed
				// by {letters, spaces or hyphens} is dropped from the result. Example:
				// "HDR%d{HHmmss}END" gives "HDR" plus six digits plus "END".
				if (matcher.find()) {
					String datePattern = matcher.group(1);
					DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(datePattern);
					endMsg += newMsg.replaceAll("%d\\{([a-zA-Z \\-]+)\\}", dateFormat.format(ZonedDateTime.now()));
				}
			}
		}
		
		message = endMsg;

		// Offsets count characters of the formatted string, and llFieldLength zero bytes go in at
		// llFieldOffset.
		if ("Y".equals(context.getLlInclude())) {
			byte[] lengthField = new byte[context.getLlFieldLength()];
			ByteMessage mm = new ByteMessage().append(message.substring(0, context.getLlFieldOffset())).append(lengthField)
					.append(message.substring(context.getLlFieldOffset()));
			return mm.getBytes();
		} else {
			return message.getBytes();
		}
	}

}
