/*
 * Abstract MINA filter that tracks a per-session login stage and turns every outgoing message into
 * a ByteMessage before passing it down the chain. When a session is created it stores a
 * FilterState under FILTER_STATE_KEY, starting at STATE_LOGIN_SEND; filterWrite reads that object
 * back later in the session. filterWrite converts byte arrays, strings and MINA buffers, reads the
 * stored stage, and forwards a new WriteRequest to the next filter. A failure while reading the
 * stage is reported to the adapter, both loggers and the SMS log, and is then rethrown. A separate
 * free-form string under SESSION_STATE is read and written through the two helper accessors.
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

/**
 *로그인 Filter
 *
 */
public abstract class LoginFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
    
	/**
	 * Resolves the context from the adapter first, because the group logger lookup needs the
	 * context's adapter group name; the error logger is shared and does not depend on the adapter.
	 */
	public LoginFilter(ISocketAdapter adapter){
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	
    private static final String NEXT_FILTER = LoginFilter.class.getName() + ".NextFilter";

    /**
     * Prefixed with the class name so it does not clash with other filters' session attributes;
     * sessionCreated stores the FilterState under it and filterWrite reads it back.
     */
    public static final String FILTER_STATE_KEY = LoginFilter.class.getName() + ".STATE";
    /**
     * Plain, unprefixed attribute key for a string session state, accessed here only through
     * getSessionState and setSessionState.
     */
    public static final String SESSION_STATE = "SESSION_STATE";
    
    /**
     * SocketAdapter context 정보
     */
    protected SocketAdapterContext context;    
    
    /**
     * 전문처리 메시지클래스
     */
    protected ISocketAdapter adapter;
    
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	protected byte[] remoteCert;
    
	/**
	 * 접속 단계
	 *
	 */
	public static enum State {
		/**
		 * 시작
		 */
		STATE_START, 
		
		/**
		 * 로그인 전문 전송
		 */
		STATE_LOGIN_SEND, 

		/**
		 * 로그인 전문 수신
		 */
		STATE_LOGIN_RECV,
		
		/**
		 * 업무 전문 처리
		 */
		STATE_MESSAGE
	};
	
	/**
	 * Filter의 상태정보.
	 */
	public static class FilterState {
		public State state = null;
		public byte[] key;
	}

    /* (non-Javadoc)
     * @see org.apache.mina.common.IoFilter#sessionCreated(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
     */
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
        // Locks on the session so two concurrent creation events cannot install two FilterState
        // objects; an existing state object is kept unchanged.
        synchronized (session) {
        	FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
        	if (filterState == null) {
				filterState = new FilterState();
				// A new session begins at the login-send stage, not at STATE_START.
				filterState.state = State.STATE_LOGIN_SEND;
				session.setAttribute(LoginFilter.FILTER_STATE_KEY, filterState);
			}
        	
        }
    }

    /* (non-Javadoc)
     * @see org.apache.mina.common.IoFilter#sessionClosed(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
     */
    public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
        nextFilter.sessionClosed(session);
    }

    /* (non-Javadoc)
     * @see org.apache.mina.common.IoFilter#filterWrite(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession, org.apache.mina.common.IoFilter.WriteRequest)
     */
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
        ByteMessage m = null;        
        
        // The message types are tested in this order; a null message matches none of them and ends
        // in the exception below.
        if (writeRequest.getMessage() instanceof byte[]) {
            m = new ByteMessage((byte[])writeRequest.getMessage());
        } else if (writeRequest.getMessage() instanceof ByteMessage) {
            m = (ByteMessage)writeRequest.getMessage();
        } else if (writeRequest.getMessage() instanceof String) {
            m = new ByteMessage((String)writeRequest.getMessage());
        } else if (writeRequest.getMessage() instanceof ByteBuffer) {
            m = new ByteMessage((ByteBuffer)writeRequest.getMessage());
        } else {
            // Thrown before the try block, so an unsupported type is not added to the recent
            // errors or to the SMS log.
            throw new Exception("Unknown data format");
        }
        
        try {
        	FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);        	
        	// If no FilterState was stored for the session, reading its state throws here and
        	// control takes the error path below.
        	switch (filterState.state) {
	    	case STATE_START:
				break;
			case STATE_LOGIN_SEND:
	    		break;
	    	case STATE_LOGIN_RECV:
	    		break;
	    	case STATE_MESSAGE:
				String sessionState = (String) session.getAttribute(SESSION_STATE);
		        break;
		    }
        } catch (Exception e) {
        	// The failure is recorded in the adapter's recent errors, the group log and the shared
        	// error log, and an SMS notice with code RECEAINNA012 is logged; the rethrown
        	// Exception carries only the message text, not the cause.
        	adapter.addRecentError(context.getAdapterName() + " | sms error - " + e.getMessage(), e);
    		logger.error(context.getAdapterName() + " | sms error - " + e.getMessage(), e);
    		errLogger.error(context.getAdapterName() + " | sms error - " + e.getMessage(), e);
    		SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
    		throw new Exception(context.getAdapterName()+" | sms error - " + e.getMessage());
        }
		// The converted message goes in a fresh WriteRequest that keeps the caller's original
		// future and destination.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));		
    }

	/**
	 * Returns null while no state string has been set on the session.
	 */
	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String stat){
		session.setAttribute(SESSION_STATE, stat);
	}
}
