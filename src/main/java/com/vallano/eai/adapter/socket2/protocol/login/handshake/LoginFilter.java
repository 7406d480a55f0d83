/*
 * An abstract MINA filter that keeps a per-session FilterState under FILTER_STATE_KEY and turns
 * outgoing messages into ByteMessage objects before passing them on. sessionCreated stores a new
 * FilterState set to STATE_LOGIN_SEND, and filterWrite reads it back from the same attribute. A
 * failure while reading that state is reported to the adapter's recent errors, both loggers and
 * SMSLogger, then rethrown. A separate SESSION_STATE string attribute is read and written through
 * the two helpers at the end.
 */
package com.vallano.eai.adapter.socket2.protocol.login.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class LoginFilter extends IoFilterAdapter {
	
	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Built from the class name plus ".STATE", giving
	 * "com.vallano.eai.adapter.socket2.protocol.login.handshake.LoginFilter.STATE".
	 */
	public static final String FILTER_STATE_KEY = new StringBuilder(String.valueOf(LoginFilter.class.getName())).append(".STATE").toString();
	public static final String SESSION_STATE = "SESSION_STATE";
	
	/**
	 * Of these values, the code here sets only STATE_LOGIN_SEND and tests only STATE_MESSAGE.
	 */
	public static enum State {
		STATE_START,
		STATE_LOGIN_SEND,
		STATE_LOGIN_RECV,
		STATE_MESSAGE
	}
	
	/**
	 * A mutable holder stored once per session under FILTER_STATE_KEY, so changes to its fields
	 * are seen by later calls on the same session.
	 */
	public static class FilterState {
		public State state = null;
		public byte[] key;
		
	}

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	
	protected byte[] remoteCert;
	
	public LoginFilter(final ISocketAdapter adapter) {
		super();
		
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
	}
	
	public void sessionCreated(NextFilter nextFilter, IoSession session)
			throws Exception {
		// Locking the session makes the check and the set one step, so concurrent calls create at
		// most one FilterState, and a state that already exists is kept.
		synchronized(session) {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_LOGIN_SEND;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}
	}
	
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		nextFilter.sessionClosed(session);
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		
		// Convert the input data to a ByteMessage
		ByteMessage m = null;
		// A ByteMessage passes through unchanged and the other three types are wrapped. Any other
		// type throws "Unknown data format" before the try below, so it skips the error reporting
		// there.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage)writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteBuffer) {
			m = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}
		
		try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			// If no FilterState was stored, reading its state throws inside the try and is handled
			// like any other failure.
			switch(filterState.state) {
			
			case STATE_MESSAGE:
				break;
				
			}
		
		} catch (Exception e) {
			// On failure the same text is sent to four places. The new exception carries only the
			// message, so the original exception is not attached as its cause.
			adapter.addRecentError(new StringBuilder(String.valueOf(
					context.getAdapterName())).append(" | sms error - ").append(e.getMessage()).append("").toString(), e);
			logger.error(new StringBuilder(String.valueOf(
					context.getAdapterName())).append(" | sms error - ").append(e.getMessage()).append("").toString(), e);
			errLogger.error(new StringBuilder(String.valueOf(
					context.getAdapterName())).append(" | sms error - ").append(e.getMessage()).append("").toString(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new Exception(new StringBuilder(String.valueOf(
					context.getAdapterName())).append(" | sms error - ").append(e.getMessage()).append("").toString());
		}
		
		// The new WriteRequest keeps the caller's future and destination, so the writer still gets
		// its completion signal for the converted message.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	/**
	 * <p>
	 * Returns the SESSION_STATE attribute of the session.
	 * </p>
	 * @param session
	 * @return
	 */
	protected String getSessionState(IoSession session) {
		// Returns null when setSessionState was never called for this session.
		return (String) session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
}
