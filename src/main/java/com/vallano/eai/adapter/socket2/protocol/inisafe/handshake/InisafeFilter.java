package com.vallano.eai.adapter.socket2.protocol.inisafe.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.initech.inisafenet.HandShakeManager_RSA;
import com.initech.provider.crypto.InitechProvider;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class InisafeFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	
	/** InisafeFilter의 상태를 저장하기 위한 세션Key */
	public static final String FILTER_STATE_KEY = new StringBuilder(InisafeFilter.class.getName()).append(".STATE").toString();
	/** 이니세이프 핸드셰이크 세션의 상태를 저장하기 위한 세션key */
	public static final String SESSION_STATE = "SESSION_STATE";
	/** 세션에서 이니세이프 키를 참조할때 사용 */
	public static final String INISAFE_SESSION_KEY = "INISAFE_SESSION_KEY";
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;

	protected byte[] cert;
	protected byte[] key;
	protected String password;
	protected byte[] remoteCert;
	
	
	static {
		// This runs once, when the class is loaded, before any instance can encrypt or decrypt.
		new InitechProvider();
	}
	
	public InisafeFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();		
	}
	
	
	/**
	 * Inisafe filter SESSION STATE
	 */
	public enum State {
		/** 핸드셰이크 시작 */
		STATE_START ,		
		/** 핸드셰이크 과정 중에 INIT을 전송하는 경우 */
		STATE_INIT,		
		/** 핸드셰이크 과정 중에 UPDATE를 전송하는 경우 */
		STATE_UPDATE,		
		/** 핸드셰이크 과정 중에 FINAL을 전송하는 경우 */
		STATE_FINAL,		
		/** 핸드셰이크 완료 후 메시지를 송수신하는 경우 */
		STATE_MESSAGE
	}
	
	/**
	 * INi filter세션의 상태값을 가짐
	 */
	public static class FilterState {
		public State state = null;
		public byte[] key;		
	}

	/**
	 * 세션생성시 필터 상태를 STATE_INIT으로 초기화하고 핸드셰이크 future를 등록
	 */
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// Locking on the session stops concurrent callers from creating two FilterState objects. A
		// state that is already present is kept as it is.
		synchronized(session) {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}		
		// A new handshake future is always stored, even if a filter state already existed.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		nextFilter.sessionClosed(session);
	}
	
	/**
	 * 전송할 메시지를 ByteMessage로 변환한다. 핸드셰이크가 끝난 상태라면 전문을 검사하고 암호화하여 전송한다.
	 */
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		Object writeObj = null;
		ByteMessage m = null;
		// byte[], ByteMessage, String and ByteBuffer are all turned into a ByteMessage. Any other
		// type throws before the try block, so it is not logged or counted as a recent error.
		if(writeRequest.getMessage() instanceof byte[]) writeObj = new ByteMessage((byte[])writeRequest.getMessage());
		else if(writeRequest.getMessage() instanceof ByteMessage) writeObj = (ByteMessage)writeRequest.getMessage();
		else if(writeRequest.getMessage() instanceof String) writeObj = new ByteMessage((String)writeRequest.getMessage());
		else if(writeRequest.getMessage() instanceof ByteBuffer) writeObj = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		else throw new Exception("Unknown data format");
		m = (ByteMessage)writeObj;
		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			// Only STATE_MESSAGE writes are validated and encrypted. Messages sent in any
			// handshake state pass through unchanged.
			switch(filterState.state) {
				case STATE_MESSAGE:
					// 전문 size, ll 필드 등을 검사한다.
					validateMessage(m);
					// 전문을 암호화 한다. ('Y'인 경우만) 암호화된 전문은 새로운 객체로 만들어진다.
					m = encrypt(m, session);
					break;
			}
			
		} catch (Exception e) {
			adapter.addRecentError(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | initech error - ").append(e.getMessage()).toString(), e);
			logger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | initech error - ").append(e.getMessage()).toString(), e);			
			errLogger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | initech error - ").append(e.getMessage()).toString(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new Exception(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | initech error - ").append(e.getMessage()).toString());
		}
		// The original future and destination are kept, so whoever wrote the message still gets
		// the write completion.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	/**
	 * 핸드셰이크의 타임아웃 처리용 메소드.
	 * 해당 메소드에서는 세션이 핸드셰이크된 상태라면 다음으로 넘어가지만 핸드셰이크가 안된 것이라면 로그를 남기고 세션을 닫는다.
	 */
	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		if(!(filterState.state == State.STATE_MESSAGE)) {
			StringBuffer sb = new StringBuffer();
			sb.append(new StringBuilder("idle:").append(TimeUtil.elapsedTime(session.getLastIoTime())).toString());
			sb.append(new StringBuilder(", handshake timeout:").append(context.getTimeout() - 5).toString());
			sb.append(new StringBuilder(", protocol:").append(context.getProtocol()).toString());
			if(filterState != null)
				sb.append(new StringBuilder(", state:").append(filterState.state.toString()).toString());
			sb.append(new StringBuilder("/").append(session.getAttribute(SESSION_STATE)).toString());
			
			logger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | handshake timeout -> disconnecting (").append(session).append(") ").append(sb.toString()).toString());					
			adapter.addRecentError(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | handshake timeout -> disconnecting (").append(session).append(") ").append(sb.toString()).toString());
			// This class's sessionCreated does not pass creation on to the next filter, so later
			// filters are given created and opened here before the session closes.
			nextFilter.sessionCreated(session);
			nextFilter.sessionOpened(session);
			// The session is taken out of the adapter's pool before it is closed.
			adapter.getSessionPool().remove(session);
			session.close();
		} else {
			nextFilter.sessionIdle(session, status);
		}
	}
	
	// ============================ for utility methods ===================================
	/**
	 * 현재 세션의 세션 상태 반환.
	 *
	 * @param session
	 */
	protected String getSessionState(IoSession session) {
		// This returns null until setSessionState has been called for the session.
		return (String)session.getAttribute(SESSION_STATE);
	}
	
	/**
	 * Set session state
	 *
	 * @param session
	 * @param state
	 */
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
	/**
	 * 전문 validation check.
	 * 전문 크기가 200 byte 이상이고 앞 5자리 ll 필드가 숫자인지 검사한다.
	 * 
	 * @param m
	 * @throws Exception
	 */
	protected void validateMessage(ByteMessage m) throws Exception {
		/* 데이터가 들어왔는지 검사. */
		if (m.size() < 200) {
			throw new Exception(new StringBuilder("cannot send message - message size < 200 - ").append(m.hexDump()).toString());
		}
		/* ll 필드가 숫자로 들어 왔는지 검사 */
		String ll = new String(m.getBytes(0, 5));
		// The ll field must be exactly five ASCII digits, for example "00200".
		if (!ll.matches("[0-9]{5}")) {
			throw new Exception(new StringBuilder("ll field (0-5) of message is not number - ").append(m.hexDump()).toString());
		}				
	}	
	
	/**
	 * 현재 세션에 메시지를 암호화 한다.
	 * 
	 * @param m
	 * @param session
	 * @return byteMessage
	 * @throws Exception
	 */
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception {
		/* byte 100번째 값이 'Y'인 경우만 암호화 한다. */
		if(89 == m.getByte(99)) {
			// Only messages whose byte at index 99 is 'Y' (89) are encrypted. The first 168 bytes
			// stay plain and everything after them is encrypted with the session's handshake key.
			// For example, a 300-byte message sends bytes 0–167 unchanged, followed by the
			// encryption of the remaining 132 bytes.
			HandShakeManager_RSA inisafeSession = (HandShakeManager_RSA)session.getAttribute(INISAFE_SESSION_KEY);
			byte[] encryptPart = inisafeSession.i_encrypt(m.getBytes(168));
			ByteMessage encrypted = new ByteMessage(m.getBytes(0, 168)).append(encryptPart);
			return encrypted;
		}
		else
			return m;
	}
	
	/**
	 * 현재 세션에 수신한 메시지를 복호화 한다.
	 * 
	 * @param m
	 * @param session
	 * @return
	 * @throws Exception
	 */
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception {
		/* byte 100번째 값이 'Y'인 경우만 복호화 한다. */
		if(89 == m.getByte(99)) {
			// This mirrors encrypt. Bytes 0–167 are kept as they are, and only the part after byte
			// 168 is decrypted, when byte 99 is 'Y'.
			HandShakeManager_RSA inisafeSession = (HandShakeManager_RSA)session.getAttribute(INISAFE_SESSION_KEY);
			byte[] decryptPart = inisafeSession.i_decrypt(m.getBytes(168));
			ByteMessage decrypted = new ByteMessage(m.getBytes(0, 168)).append(decryptPart);
			return decrypted;
		}
		else
			return m;
	}	
}
