/*
 * Server-side filter with the same per-session FilterState and inbound gating as the client
 * filter, but its write path can change the state. Each outgoing message is turned into a
 * ByteMessage and logged at trace level. The state is then set to STATE_MESSAGE unless polling is
 * enabled and the message matches the configured polling pattern, in which case the state is left
 * as it was. The polling check can remove the length field before matching. Any error raised
 * during that check is recorded three ways and rethrown, and the write is not forwarded.
 */
package com.vallano.eai.adapter.socket2.protocol.envelop.handshake;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.sf.xc3.XCException;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public class EnvelopServerFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	private final static String NEXT_FILTER = EnvelopServerFilter.class.getName() + ".NextFilter";
	/**
	 * Prefixed with the class name, so this state is kept apart from the client filter's state
	 * even on a shared session.
	 */
	protected static final String FILTER_STATE_KEY = EnvelopServerFilter.class.getName() + ".STATE";

	protected static final String SESSION_STATE = "SESSION_STATE";

	protected SocketAdapterContext context;

	protected ISocketAdapter adapter;

	protected static enum State {
		STATE_HANDSHAKE, STATE_MESSAGE
	}

	protected static class FilterState {
		public State state = State.STATE_MESSAGE;
		public byte[] userKey = new byte[16];
		public int[] roundKey = new int[32];
	}

	public EnvelopServerFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName()); //adapter 그룹별 로그파일 생성
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		// Only one instance of this filter may be in a chain; adding another throws before the
		// chain changes.
		if (parent.contains(EnvelopServerFilter.class)) {
			throw new IllegalStateException("A filter chain cannot contain more than one DesFilter.");
		}
		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// The state is created only if it is missing, so an existing state is never replaced.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		nextFilter.sessionOpened(session);
	}

	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Assumes sessionCreated has run; a missing state causes a NullPointerException when it is
		// read.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = ((ByteMessage) message);

		switch (filterState.state) {
		case STATE_MESSAGE:
			nextFilter.messageReceived(session, m);
			break;
		// In STATE_HANDSHAKE, any inbound message raises an exception instead of being forwarded.
		default:
			throw new Exception("<RECV> invalid message during handshake .. : " + m.hexDump());
		}
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = null;
		// Only byte arrays, ByteMessage objects and Strings are accepted for writing.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | EnvelopFilter | <SEND> " + filterState.state.toString() + " | " + m.hexDump());
		}
		try {

			// With polling off, every write sets STATE_MESSAGE. With polling on, a write that
			// matches the polling pattern leaves the current state unchanged.
			if (!context.isPollingUse() || !isPollingPattern(m)) {
				filterState.state = State.STATE_MESSAGE;
				// Stores the same state object back under the session key.
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}

		} catch (Exception xce) {
			adapter.addRecentError(context.getAdapterName() + " | envelop error - " + xce.getMessage(), xce);
			logger.error(context.getAdapterName() + " | envelop error - " + xce.getMessage(), xce);
			errLogger.error(context.getAdapterName() + " | envelop error - " + xce.getMessage(), xce);
			throw new XCException(context.getAdapterName() + " | envelop error - " + xce.getMessage());
		}

		// The re-wrapped request keeps the caller's future and destination.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	/**
	 * Returns true when the message, after the length field is removed if configured, fully
	 * matches the polling pattern for this adapter's role.
	 */
	private boolean isPollingPattern(ByteMessage m) throws EAIException {

		// 길이필드 제거
		ByteMessage bm = m;
		// The comparison is case-sensitive, so only "Y" removes the field. Example: with offset 2
		// and length 4, a 10-byte message keeps bytes 0-1 and 6-9.
		if ("Y".equals(context.getLlInclude())) {
			bm = (new ByteMessage()).append(m.getBytes(0, context.getLlFieldOffset()))
					.append(m.getBytes(context.getLlFieldOffset() + context
							.getLlFieldLength()));
		}
		// String.matches needs the whole text to match, not just part of it. A receiver checks the
		// response pattern and a sender checks the request pattern; if both flags are set, either
		// match returns true.
		if ((context.isPollingReceiver()
				&& bm.getString().matches(context.getPollingResponsePattern()))
				|| (context.isPollingSender()
						&& bm.getString().matches(
								context.getPollingRequestPattern()))) {
			return true;
		}

		return false;
	}
	
}
