/*
 * Keeps a permanent socket connection alive by exchanging polling messages whose configured text
 * may contain 0xHH escapes for raw bytes. When the session sits idle inside a configured time
 * window, a request is built and a pooled thread writes it and then waits on the per-session
 * future for the reply. Each incoming message is checked against the request and response patterns
 * once any length field is cut out. A matched request is answered on the same session, a matched
 * message is stored in the future, and neither reaches the next filter. Close and exception events
 * put an error into the future in place of a reply.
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

public class HexPollingFilter extends IoFilterAdapter {
	protected final Logger logger, errLogger;

	/**
	 * The key is built from the class name, so this filter's per-session state does not clash with
	 * other attributes on the same IoSession.
	 */
	private static final String FILTER_STATE_KEY = HexPollingFilter.class.getName() + ".STATE";

	protected SocketAdapterContext context;

	protected ISocketAdapter adapter;

	protected ExecutorService executor;

	/**
	 * Per-session state: the future ends up holding either a received polling ByteMessage or a
	 * Throwable from close or exception handling, and the sending task reads it with join.
	 */
	private static class FilterState {
		SimpleFuture pollingResponseFuture;

		FilterState() {
			this.pollingResponseFuture = new SimpleFuture();
		}
	}

	public HexPollingFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		// The cached pool adds a thread for each poll running at once, and the one-second
		// keep-alive ends idle poll threads soon after their task.
		this.executor = Executors.newCachedThreadPool();
		((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// State is created only when absent, so state already attached to the session is kept.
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
			// abort waiting for polling response
			filterState.pollingResponseFuture.set(new Exception("session closed by peer"));
		}
		nextFilter.sessionClosed(session);

	}

	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) throws Exception {
		// Example: with timeout 30 and pollingTimeout 60, a poll is sent only when the last I/O
		// was more than 31000 ms and less than 70000 ms ago. Earlier or later idle events, and all
		// idle events when sender, permanent or polling-use is off, go to the next filter.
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

		// A true result means the message was polling traffic, and recvPolling may already have
		// written a reply. The message is placed in the future for a waiting task and is not
		// passed downstream.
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

		// The request is built before any pooled session is taken, so a bad date pattern or hex
		// escape throws out of sessionIdle with nothing to release.
		final byte[] pollingRequest = getPollingRequestFormatted();
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			adapter.addRecentSend(session,
					"HexPollingFilter | session idle -> <SEND> polling request - " + CommonLib.hexDump(pollingRequest));
			logger.debug(context.getAdapterName() + " | HexPollingFilter | session idle -> <SEND> polling request - "
					+ CommonLib.hexDump(pollingRequest));
		}

		// pick-up new session to use exclusively
		final IoSession sess = adapter.getSessionPool().acquire(session);
		// Marks the hand-off of sess. Once execute accepts the task, the task's finally releases
		// the session; if anything fails before that, the outer finally releases it.
		boolean queued = false;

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
					// Threads from the cached pool start with the default "pool-" name. Prefixing
					// the adapter name removes that prefix, so a reused thread is renamed only
					// once.
					if (Thread.currentThread().getName().startsWith("pool-")) {
						Thread.currentThread().setName(context.getAdapterName() + "-HexPollingFilter-"
								+ Thread.currentThread().getName());
					}
					try {
						internalSendMessage(sendSession, pollingRequest);

						if (adapter.getContext().isPollingOneway()) {
							return null;
						}

						// wait for polling response
						if (state.pollingResponseFuture == null) {
							throw new Exception("future result(poll message response) is null");
						}

						// The wait lasts timeout seconds, for example 30 gives 30000 ms. A
						// ByteMessage means a reply arrived; any other result is taken as the
						// Throwable set on close or exception and is wrapped.
						Object result = state.pollingResponseFuture.join(context.getTimeout() * 1000L);

						if (result instanceof ByteMessage) {
							return ((ByteMessage) result).getBytes();
						} else {
							throw new Exception("error when wait polling response", ((Throwable) result));
						}

					} catch (Exception e) {
						// Failures are only recorded and logged; the task then returns null.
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
			queued = true;

		} catch (Exception e) {
			adapter.addRecentError(
					context.getAdapterName() + " | HexPollingFilter | error when send POLLING request - " + e.getMessage(), e);
			logger.warn(
					context.getAdapterName() + " | HexPollingFilter | error when send POLLING request - " + e.getMessage());
		} finally {
			if (sess != null && !queued) {
				adapter.getSessionPool().release(sess);
			}
		}

	}

	/**
	 * Returns true when m is polling traffic for this side's role. Both tests use String.matches,
	 * so the whole message must match the pattern. Receiver checks run first, so when both roles
	 * are on, a message matching both patterns is handled as a request.
	 */
	private boolean recvPolling(IoSession session, ByteMessage m, FilterState filterState) throws Exception {
		ByteMessage original = m;

		// 길이부 제거
		if ("Y".equals(context.getLlInclude())) {
			// The length field is cut out before matching. For example, offset 0 and length 4 keep
			// the bytes from index 4 onward. The unmodified message is still used for logging.
			m = new ByteMessage().append(m.getBytes(0, context.getLlFieldOffset()))
					.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
		}

		// The configured pattern is hex-decoded before it is used as a regex, so decoded bytes
		// that are regex metacharacters act as such.
		if (context.isPollingReceiver() && m.getString().matches(getHexToStr(context.getPollingRequestPattern()))) {
			// * polling receiver 기능: polling request 를 수신했을 때
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
				adapter.addRecentRecv(session,
						"HexPollingFilter | <RECV> polling request - " + original.hexDump());
				logger.debug(context.getAdapterName() + " | HexPollingFilter | <RECV> polling request - "
						+ original.hexDump());
			}
			if (context.isPollingOneway()) {
				// oneway 속성 설정된 경우라면 response 전송을 생략한다.
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentRecv(session,
							"HexPollingFilter | oneway polling - skip sending polling response");
					logger.debug(context.getAdapterName()
							+ " | HexPollingFilter | oneway polling - skip sending polling response");
				}
				return true;
			} else {
				// The reply is the stripped request with every match of the decoded request
				// pattern replaced by the decoded replacement, so group references such as $1 in
				// the replacement are expanded.
				try {
					// Hex값을 문자열로 변경
					byte[] response = (m.getString())
							.replaceAll(getHexToStr(context.getPollingRequestPattern()), getHexToStr(context.getPollingReplacement())).getBytes();
					if ("Y".equals(context.getLlInclude())) {
						// The length field goes back in as llFieldLength zero bytes at
						// llFieldOffset, because Java zero-fills new arrays; no length value is
						// written here.
						byte[] lengthField = new byte[context.getLlFieldLength()];
						ByteMessage rawResponse = new ByteMessage(response);
						ByteMessage mm = new ByteMessage().append(rawResponse.getBytes(0, context.getLlFieldOffset()))
								.append(lengthField).append(rawResponse.getBytes(context.getLlFieldOffset()));
						response = mm.getBytes();
					}
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentSend(session,
								"HexPollingFilter | <SEND> polling response - " + CommonLib.hexDump(response));
						logger.debug(context.getAdapterName() + " | HexPollingFilter | <SEND> polling response - "
								+ CommonLib.hexDump(response));
					}
					internalSendMessage(session, response);
					return true;
				} catch (Exception e) {
					throw e;
				}
			}

		} else if (context.isPollingSender() && m.getString().matches(getHexToStr(context.getPollingResponsePattern()))) {
			// * polling sender 기능: polling response 를 수신했을 때
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
				adapter.addRecentRecv(session,
						"HexPollingFilter | <RECV> polling response - " + original.hexDump());
				logger.debug(context.getAdapterName() + " | HexPollingFilter | <RECV> polling response - "
						+ original.hexDump());
			}
			return true;
		}

		return false;
	}

	/**
	 * Only byte[], ByteMessage or String is accepted, and any other type throws before anything is
	 * written. The object is written to the session as passed.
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

	protected byte[] getPollingRequestFormatted() {
		// String type 으로 변경
		String message = getHexToStr(context.getPollingRequest());
		// The placeholder %d{...} accepts only letters, spaces and hyphens, so a pattern
		// containing digits or colons is left as literal text. The first placeholder's pattern
		// formats the current time, and replaceAll puts that one value into every placeholder. For
		// example, "AB%d{HHmmss}" becomes "AB" followed by six digits.
		final Pattern pattern = Pattern.compile("%d\\{([a-zA-Z \\-]+)\\}");
		final Matcher matcher = pattern.matcher(getHexToStr(context.getPollingRequest()));
		if (matcher.find()) {
			String datePattern = matcher.group(1);
			DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(datePattern);
			message = getHexToStr(context.getPollingRequest()).replaceAll("%d\\{([a-zA-Z \\-]+)\\}",
					dateFormat.format(ZonedDateTime.now()));
		}

		if ("Y".equals(context.getLlInclude())) {
			byte[] lengthField = new byte[context.getLlFieldLength()];
			// Offsets count characters of the message. For example, offset 2 and length 4 put four
			// zero bytes after the first two characters.
			ByteMessage mm = new ByteMessage().append(message.substring(0, context.getLlFieldOffset())).append(lengthField)
					.append(message.substring(context.getLlFieldOffset()));
			return mm.getBytes();
		} else {
			return message.getBytes();
		}
	}
	
	/**
	 * Copies text as is and turns each "0x" plus the two characters after it into one byte. For
	 * example, "AB0x0DCD" gives 'A', 'B', a byte of value 13, 'C', 'D'. A "0x" with fewer than two
	 * characters after it, or with characters that are not hex, throws, and a literal "0x" cannot
	 * be expressed.
	 */
	protected String getHexToStr(String hexStr) {
		ByteMessage data = new ByteMessage();
		
		while(hexStr.indexOf("0x") != -1) {
			data.append(hexStr.substring(0, hexStr.indexOf("0x")));
			String hex = hexStr.substring(hexStr.indexOf("0x"), hexStr.indexOf("0x")+4);
			// Values above 127, such as ff = 255, wrap to a negative byte that keeps the same bit
			// pattern.
			data.append((byte) Integer.parseInt(hex.substring(2), 16));
			hexStr = hexStr.substring(hexStr.indexOf("0x")+4);
		}
		data.append(hexStr);
		
		return data.getString();
	}

}
