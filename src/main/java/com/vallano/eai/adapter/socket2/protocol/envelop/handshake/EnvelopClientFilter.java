/*
 * Client-side filter that keeps a per-session FilterState, stored as a session attribute, and uses
 * its state to decide whether inbound messages may pass. The state is created in sessionCreated,
 * before any read or write uses it, and starts in STATE_MESSAGE. Nothing in this class changes it,
 * so received messages are forwarded as they are. Outgoing writes are turned into ByteMessage
 * objects and sent on. When the session opens, the filter tries to read a certificate file. If
 * opening the session further down the chain fails, the session is removed from the adapter's
 * pool, closed, and the error is rethrown.
 */
package com.vallano.eai.adapter.socket2.protocol.envelop.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.sf.xc3.XCUtil;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public class EnvelopClientFilter extends IoFilterAdapter {
	protected final Logger logger;
    protected final Logger errLogger;
	/**
	 * Session attribute key, prefixed with the class name so it cannot clash with keys from other
	 * filters.
	 */
	private final static String NEXT_FILTER = EnvelopClientFilter.class.getName() + ".NextFilter";
	protected static final String FILTER_STATE_KEY = EnvelopClientFilter.class.getName() + ".STATE";

	/**
	 * This key has no class prefix, so the client and server filters write to the same session
	 * attribute.
	 */
	protected static final String SESSION_STATE = "SESSION_STATE";

	protected SocketAdapterContext context;

	protected ISocketAdapter adapter;

	protected static enum State {
		STATE_HANDSHAKE, STATE_MESSAGE
	}
	
	/**
	 * Allocated fresh for each session; the default state lets traffic through from the first
	 * message.
	 */
	protected static class FilterState {
		public State state = State.STATE_MESSAGE;
		public byte[] userKey = new byte[16];
		public int[] roundKey = new int[32];
	}

	public EnvelopClientFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());  //adapter 그룹별 로그파일 생성
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
	}

	@Override
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		// Adding a second instance of this filter to the same chain fails here, before the chain
		// changes.
		if (parent.contains(EnvelopClientFilter.class)) {
			throw new IllegalStateException("A filter chain cannot contain more than one DesFilter.");
		}
		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// A state already stored on the session is kept, so calling this again does not reset it.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		try{
			try {
				// A failed read is only logged as a warning, so the session still opens without
				// the file.
				XCUtil.readFile("modules/envelop/cert/signCert.der");
			} catch (Exception e) {
				logger.warn("ENVELOP.CLIENT set error", e);
			}
			nextFilter.sessionOpened(session);
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | Envelop init error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | Envelop init error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | Envelop init error - " + e.getMessage(), e);
			try {
				// The session leaves the adapter's pool before it is closed, and an error while
				// closing is only logged.
				adapter.getSessionPool().remove(session);
				session.close();
			} catch (Exception ignor) {
				logger.warn("session.close error", e);
			}
			// The new exception carries the message text but not the original cause.
			throw new Exception(context.getAdapterName() + " | Envelop init error - " + e.getMessage());
		}
	}

	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Relies on sessionCreated having stored the state; without it, reading the state throws a
		// NullPointerException.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// The codec must already have produced a ByteMessage; any other type causes a
		// ClassCastException.
		ByteMessage m = ((ByteMessage) message);

		switch (filterState.state) {
		case STATE_MESSAGE:
			nextFilter.messageReceived(session, m);
			break;
		// In STATE_HANDSHAKE, every inbound message is rejected, and its hex dump goes into the
		// exception text.
		default:
			throw new Exception("<RECV> invalid message during handshake .. : " + m.hexDump());
		}
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = null;
		// Accepts a byte array, a ByteMessage or a String; any other payload type stops the write
		// with an exception.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		// The hex dump is built only at trace level, so normal writes do not pay for formatting.
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | EnvelopFilter | <SEND> " + filterState.state.toString() + " | " + m.hexDump());
		}

		// Re-wrapping keeps the original future and destination, so the caller is still told when
		// the write completes.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

}
