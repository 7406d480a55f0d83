/*
 * Holds the per-session INISAFE state and behaviour that handshake filters share: the FilterState
 * under FILTER_STATE_KEY, the HandShakeManager under INISAFE_SESSION_KEY, and a readable state
 * name under SESSION_STATE. sessionCreated seeds the state at STATE_INIT, and subclasses advance
 * it during the handshake. Outgoing writes pass unchanged until the state reaches STATE_MESSAGE;
 * after that they are validated and partly encrypted. Idle events before that point close the
 * session as a handshake timeout. encrypt and decrypt follow one rule: when byte 99 is 'Y',
 * everything after the first 168 bytes is transformed and the header is kept as is.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec.InisafeConstants;
import com.vallano.eai.common.util.Logger;
import com.initech.inisafenet.HandShakeManager;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class InisafeFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	
	public final static String FILTER_STATE_KEY = InisafeFilter.class.getName() + ".STATE";
	public final static String SESSION_STATE = "SESSION_STATE";
	public final static String INISAFE_SESSION_KEY = "INISAFE_SESSION_KEY";
	public final static byte[] INITIAL_VECTOR = "INISAFE NETWORK.".getBytes();
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	
	protected byte[] remoteCert;
	
	public enum State {STATE_START, STATE_INIT, STATE_UPDATE, STATE_FINAL, STATE_MESSAGE};

	
	/**
	 * specification for Inisafe session state
	 *
	 */
	public static class FilterState {
		/**
		 * Null until sessionCreated or a subclass sets it.
		 */
		public State state = null;
		public byte[] key;
	}
	
	public InisafeFilter(ISocketAdapter adapter) {

		this.adapter = adapter;
		this.context = adapter.getContext();
        logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	//Client or Server  공통. 최초 접속시 filterState.state를 초기화하고, 핸드셰이크 future를 등록한다.
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// Locks on the session so two callers cannot both create a FilterState. An existing state
		// is kept, not reset.
		synchronized(session) {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}
		
		// The next filter's sessionCreated is not called here; subclasses call it once the
		// handshake completes.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
	}
	
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		nextFilter.sessionClosed(session);
	}
	
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		// Byte arrays, ByteMessage, String and ByteBuffer are all normalised to ByteMessage. Any
		// other type fails before the state is checked.
		if (writeRequest.getMessage() instanceof byte[])
			m = new ByteMessage((byte[])writeRequest.getMessage());
		else if (writeRequest.getMessage() instanceof ByteMessage)
			m = (ByteMessage)writeRequest.getMessage();
		else if (writeRequest.getMessage() instanceof String)
			m = new ByteMessage((String)writeRequest.getMessage());
		else if (writeRequest.getMessage() instanceof ByteBuffer)
			m = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		else {
			throw new Exception("Unknown data format");
		}
		
		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			// Only STATE_MESSAGE changes the data; handshake frames written in other states go out
			// as written.
			switch (filterState.state) {
				case STATE_MESSAGE:
					validateMessage(m);
					m = encrypt(m, session);
					break;
			}
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			// The rethrown exception carries only the message text; the cause is logged above.
			throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage());
		}
		
		// The new WriteRequest keeps the original future and destination, so the caller's write
		// future still completes.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) 
	throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		
		// During the handshake the subclass set the idle limit to timeout minus 5 seconds.
		// Reaching it before STATE_MESSAGE means the handshake stalled.
		if(filterState.state != State.STATE_MESSAGE) {
			//handshake 도중 idle time out이 난 것은 비정상이므로 세션을 끊는다.
			
			StringBuffer sb = new StringBuffer();
			sb.append("idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
			sb.append(", handshake timeout:" + (context.getTimeout() - 5));
			sb.append(", protocol:" + context.getProtocol()); 
			if (filterState != null) sb.append(", state:" + filterState.state.toString());
			sb.append("/" + session.getAttribute(SESSION_STATE));
			
			logger.error(context.getAdapterName() + " | handshake timeout -> disconnecting (" + session + ") "  + sb.toString());
			adapter.addRecentError(context.getAdapterName() + " | handshake timeout -> disconnecting (" + session + ") "  + sb.toString());
			
			// Downstream filters are told of the session before it is closed, because
			// sessionCreated did not forward it to them.
			nextFilter.sessionCreated(session);
			nextFilter.sessionOpened(session);
			
			adapter.getSessionPool().remove(session);
			
			session.close();
		} else {
			//handshake가 끝난 세션의 idle은 다음 필터로 넘긴다.
			nextFilter.sessionIdle(session, status);
		}
	}
	
	/**
	 * 세션별로 저장된 인니세이프 세션 상태를 조회하는 메소드
	 * @param session IoSession
	 */
	protected String getSessionState(IoSession session) {
		return (String)session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
	/**
	 * 메시지 합법성 검사
	 * @param m
	 * @throws Exception
	 */
	protected void validateMessage(ByteMessage m) throws Exception {
		// Messages shorter than COMMON_PART_LENGTH are rejected.
		if(m.size() < InisafeConstants.COMMON_PART_LENGTH) {
			throw new Exception("cannot send message - message size < 200 - " + m.hexDump());
		}
		
		String ll = new String(m.getBytes(0,InisafeConstants.COMMON_LL_LENGTH));
		// The length field must be exactly five ASCII digits, so "00300" passes and "  300" fails.
		if (!ll.matches("[0-9]{5}")) {
			throw new Exception("ll field (0-5) of message is not number - " + m.hexDump());
		}
	}
	
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception {
		//전문변환여부 체크 
		if ('Y' != m.getByte(99)) return m;
		HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);
		byte[] encryptPart = inisafeSession.encrypt(m.getBytes(168));
		ByteMessage encrypted = new ByteMessage(m.getBytes(0,168)).append(encryptPart);
		return encrypted;
	}
	
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception {
		//전문변환여부 체크 
		if (m==null || 'Y' != m.getByte(99)) return m;
		HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);
		byte[] decryptPart = inisafeSession.decrypt(m.getBytes(168));
		ByteMessage decrypted = new ByteMessage(m.getBytes(0,168)).append(decryptPart);
		return decrypted;
	}
	
}
