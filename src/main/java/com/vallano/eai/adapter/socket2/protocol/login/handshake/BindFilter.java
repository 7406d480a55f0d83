/*
 * Base MINA filter that keeps a per-session handshake state and turns every outgoing payload into
 * a ByteMessage. sessionCreated stores a FilterState under FILTER_STATE_KEY, starting at
 * STATE_BIND_SEND, so later callbacks on the same session read and change that one object.
 * filterWrite normalizes the payload, reads the state, and forwards a rebuilt WriteRequest. If the
 * state lookup fails, the error goes to the adapter's recent errors, both loggers and an SMS
 * alert, and is then rethrown. A separate SESSION_STATE attribute holds a String form of the
 * state.
 */
package com.vallano.eai.adapter.socket2.protocol.login.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class BindFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	/**
	 * The class name prefix keeps this attribute key apart from plain keys such as SESSION_STATE;
	 * the value stored under it is a FilterState.
	 */
	public static final String FILTER_STATE_KEY = BindFilter.class.getName() + ".STATE";
	/**
	 * Holds the state as a String rather than the enum; it is written only through setSessionState
	 * and read through getSessionState.
	 */
	public static final String SESSION_STATE = "SESSION_STATE";

	public enum State {
		STATE_START, 
		STATE_BIND_SEND,
		STATE_BIND_RECV,
		STATE_MESSAGE
	}	
	
	/**
	 * Mutable holder shared through the session attribute; state stays null until a callback
	 * assigns it.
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
	
	public BindFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	/**
	 * The state is created only when absent, so a repeated sessionCreated keeps the state already
	 * reached; locking on the session serializes this with other code synchronized on the same
	 * session.
	 */
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// ensure only one process during the handshake
		synchronized(session) {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
    			filterState.state = State.STATE_BIND_SEND;
    			session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			nextFilter.sessionCreated(session);
		}
	}
	
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		nextFilter.sessionClosed(session);
	}
	
	/**
	 * byte[], ByteMessage, String and MINA ByteBuffer are accepted; any other type throws before
	 * the state is read.
	 */
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteBuffer) {
			m = new ByteMessage((ByteBuffer) writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}
		
		try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			// Only STATE_MESSAGE is named and it does nothing, so writes are forwarded in every
			// state; a missing FilterState fails here and is handled by the catch block.
			switch(filterState.state) {
			case STATE_MESSAGE:
				// forward send message
				break;
			}
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | bind error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | bind error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | bind error - " + e.getMessage(), e);
			
			//SMS 전송을 위한 코드
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");			
			// Only the message text is carried over; the cause is logged above but not chained.
			throw new Exception(context.getAdapterName() + " | bind error - " + e.getMessage());
		}
		
		// Downstream filters receive a ByteMessage; keeping the original future and destination
		// lets the caller's write completion still be signalled.
		nextFilter.filterWrite(session, new WriteRequest(m ,writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}

}
