/*
 * A MINA filter base that tracks a handshake state per session and, once a session reaches the
 * message state, encrypts each outgoing payload with that session's handshake manager, appends a
 * SHA1 digest and passes the result down the chain. sessionCreated stores a FilterState starting
 * at STATE_INIT and a handshake future on the session. filterWrite reads that state and expects a
 * HandShakeManager under INISAFE_SESSION_KEY by the time messages flow. In any other state the
 * write is forwarded after conversion to a ByteMessage, without encryption.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.util.INISAFENetCryptoUtil;
import com.initech.provider.crypto.InitechProvider;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class InisafePayloadFilter extends IoFilterAdapter {
	
	// Initech 암호 프로바이더 로딩
	static {
		new InitechProvider();
	}
	
	// session 별 filter 정보를 담아두는 key
	public final static String FILTER_STATE_KEY = InisafePayloadFilter.class.getName() + ".STATE";
	/**
	 * Key for a string state kept apart from FilterState and reached through getSessionState and
	 * setSessionState.
	 */
	public final static String SESSION_STATE = "SESSION_STATE";
	public final static String INISAFE_SESSION_KEY = "INISAFE_SESSION_KEY";
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	protected final Logger logger;
	protected final Logger errLogger;
	
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	
	protected byte[] remoteCert;
	
	// Handshake 과정 state 관리용
	public enum State {
			STATE_START,
			STATE_INIT, 
			STATE_UPDATE, 
			STATE_FINAL,
			STATE_MESSAGE
	}

	public InisafePayloadFilter(ISocketAdapter adapter) {
		
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		// Logger is chosen by adapter group, while errLogger is one shared error logger.
		this.logger = SocketLoggerManager.getInstance().getLogger(this.context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// Locking on the session lets only one FilterState be installed, and an existing one is
		// kept as is.
		synchronized(session) {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}
		
		// Set outside the lock and on every call, so any earlier future under this key is
		// replaced.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
	}
	
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		nextFilter.sessionClosed(session);
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		ByteBuffer buffer = null;
		
		// Accepted message types become a ByteMessage; any other type throws before the state is
		// checked.
		if(writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} 
		else if(writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage)writeRequest.getMessage();
		}
		else if(writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} 
		else if(writeRequest.getMessage() instanceof ByteBuffer) {
			m = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);
			
			// Only STATE_MESSAGE changes the payload; every other state falls through with m as
			// converted above.
			switch(filterState.state) {
				case STATE_MESSAGE:	
					// The configured length must hold 4048 ciphertext bytes plus the 20-byte SHA1
					// digest, so at least 4068, or the puts below overflow.
					buffer = ByteBuffer.allocate(this.context.getSendPayloadLength()).limit(this.context.getSendPayloadLength());
					
					// The plaintext is zero-padded to 4047 bytes; a longer payload makes arraycopy
					// throw, which the catch below reports.
					byte[] encBuffer = new byte[4047];
					System.arraycopy(m.getBytes(), 0, encBuffer, 0, m.getBytes().length);
					
			    	byte[] mBuffer = new byte[4048];
			    	// The preallocated array is discarded and replaced by the encrypt result.
			    	mBuffer = inisafeSession.i_encrypt(encBuffer);
			    	buffer.put(mBuffer);
					
			    	// 암호문 마지막 16바이트를 다음 IV로 사용
			    	byte[] iv = new byte[16];
			    	System.arraycopy(mBuffer, mBuffer.length - 16, iv, 0, 16);
			    	// Because each write sets the IV for the next, writes must be encrypted in the
			    	// same order they are sent.
			    	inisafeSession.setIV(iv);
			    	
					//시스템 무결성 검증 추가					

					INISAFENetCryptoUtil cryptoUtil = new INISAFENetCryptoUtil();					
					// The digest covers the ciphertext, not the plaintext, and is placed at offset
					// 4048, right after it.
					byte[] hashBuf = cryptoUtil.getDigest(mBuffer, "SHA1");
					buffer.position(4048);
					
					buffer.put(hashBuf);
					// Rewinding lets the buffer be read from its start up to the limit.
					buffer.position(0);
					
					m = new ByteMessage(buffer);		    	
					logger.debug(context.getAdapterName() + " | InisafePayloadFilter | m : " + m.hexDump());			    
					break;				
			}
		} catch (Exception e) {
			// On failure the adapter, both logs and an SMS alert are notified, and nothing is
			// forwarded downstream.
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + (e.getMessage()), e);
			
			logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage());
		}

		// Keeping the original future and destination lets the caller's write completion still be
		// signalled.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	protected String getSessionState(IoSession session) {
		return (String)session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
	/**
	 * Mutable per-session holder kept under FILTER_STATE_KEY.
	 */
	public static class FilterState {
		
		public State state = null;
		public byte[] key;
	}
}
