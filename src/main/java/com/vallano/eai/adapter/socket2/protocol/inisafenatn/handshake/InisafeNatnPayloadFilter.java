/*
 * Shared base for the INISAFE handshake filters, keeping per-session handshake state and
 * encrypting outbound payloads. Its state lives in session attributes: a FilterState under
 * FILTER_STATE_KEY, the HandShakeManager under INISAFE_SESSION_KEY, the state name under
 * SESSION_STATE and a SimpleFuture under HANDSHAKE_FUTURE. sessionCreated seeds STATE_INIT for a
 * subclass to advance. filterWrite turns each supported outbound type into a ByteMessage and
 * encrypts it only in STATE_MESSAGE, while sessionIdle closes sessions whose handshake has not
 * reached that state. encrypt and decrypt both use the session's HandShakeManager, which a
 * subclass must store first.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.initech.inisafenet.HandShakeManager;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public abstract class InisafeNatnPayloadFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	
	public static final String FILTER_STATE_KEY = InisafeNatnPayloadFilter.class.getName() + ".STATE";
	/**
	 * SESSION_STATE holds the state name as a String for logging, while FILTER_STATE_KEY holds the
	 * FilterState that the switches act on.
	 */
	public static final String SESSION_STATE = "SESSION_STATE";
	public static final String INISAFE_SESSION_KEY = "INISAFE_SESSION_KEY";
	public static final byte[] INITIAL_VECTOR = "INISAFE NETWORK.".getBytes();
	
	/**
	 * There is one mutable instance per session, updated in place, so a subclass changes the state
	 * without setting the attribute again.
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
	
	public InisafeNatnPayloadFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(this.context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * The client filter walks these in the order STATE_INIT, STATE_UPDATE, STATE_FINAL,
	 * STATE_MESSAGE; only STATE_MESSAGE turns on payload encryption and decryption.
	 */
	public static enum State {
		STATE_START, 
		/**
		 * a client sends a key init packet to the server, and the server responses a message with any data for the client.  
		 */
		STATE_INIT, 
		/**
		 * a client sends client key init response packet to the server(get a message with any data from the server) and the server sends server key init response packet to the client.  
		 */
		STATE_UPDATE, 
		
		/**
		 * a client sends a key finish request to the server(get a message with any data from the client) and the server responses a message with any data for the client.  
		 */
		STATE_FINAL, 
		STATE_MESSAGE
	};
	
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// Locking the session makes the check-and-create atomic, so each session gets one
		// FilterState, and an existing state is kept as it is.
		synchronized(session) {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			} 
		}
		// A new SimpleFuture replaces any earlier one each time this runs.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());			
	}
	
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		// The close is only forwarded; the handshake attributes are not cleared here.
		nextFilter.sessionClosed(session);
	}
	
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteMessage message = null;
		
		// The accepted outbound types are byte[], ByteMessage, String and ByteBuffer; anything
		// else throws before the try, so it is neither logged nor alerted here.
		if (writeRequest.getMessage() instanceof byte[]) {
			message = new ByteMessage((byte[])writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			message = (ByteMessage)writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			message = new ByteMessage((String)writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteBuffer) {
			message = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}

		try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

			// During the handshake the key packets pass through as they are. A missing FilterState
			// raises NullPointerException here, which the catch logs and rethrows.
			switch (filterState.state) {
			case STATE_MESSAGE:
				message = encrypt(message, session);
				break;
			default:
				// do nothing
			}
		} catch(Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

			// This rethrow carries only the message text, not the cause, and unlike the client
			// filter it leaves the session open.
			throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage());
		}

		// The original future and destination are kept, so whoever wrote the message still learns
		// when the encrypted form is sent.
		nextFilter.filterWrite(session, new WriteRequest(message, writeRequest.getFuture(), writeRequest.getDestination()));

	}
	
	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session, IdleStatus status) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// Only sessions still mid-handshake are closed; once a session is in STATE_MESSAGE,
		// idleness goes to the next filter as usual.
		if(filterState.state != State.STATE_MESSAGE) {
			StringBuffer sb = new StringBuffer();
			sb.append("idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
			// This reports the same timeout less five seconds that the client filter sets as the
			// idle time.
			sb.append(", handshake timeout:" + (context.getTimeout()-5));
			sb.append(", protocol:" + context.getProtocol());
			if(filterState != null)
				sb.append(", state:" + filterState.state.toString());
			sb.append("/" + session.getAttribute(InisafeNatnPayloadFilter.SESSION_STATE));
			logger.error(context.getAdapterName() + " | handshake timeout -> disconnecting (" + session + ") " + sb.toString());
			adapter.addRecentError(context.getAdapterName() + " | handshake timeout -> disconnecting (" + session + ") " + sb.toString());

			// The next filters receive sessionCreated and sessionOpened just before the session is
			// taken from the pool and closed.
			nextFilter.sessionCreated(session);
			nextFilter.sessionOpened(session);
			adapter.getSessionPool().remove(session);
			session.close();
		} else {
			nextFilter.sessionIdle(session, status);
		}
	}
	
	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}
	
	protected void validateMessage(ByteMessage message) throws Exception {
		// A payload passes only if it has at least 200 bytes and its first five bytes are digits,
		// such as a leading 00350.
		if(message.size() < 200) {
			throw new Exception("cannot send message - message size < 200 - " + message.hexDump());
		}
		
		String ll = new String(message.getBytes(0, 5));
		
		if(!ll.matches("[0-9]{5}")) {
			throw new Exception("ll field (0-5) of message is not number - " + message.hexDump());
		}
	}

	protected ByteMessage encrypt(ByteMessage message, IoSession session) throws Exception {
		HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY); 
		// llLen is the count of leading bytes kept in clear ahead of the ciphertext; at zero the
		// whole message goes to encrypt and the clear prefix is empty.
		int llLen = 0;
		byte[] encrypt = inisafeSession.encrypt(message.getBytes(llLen));
		ByteMessage encrypted = (new ByteMessage(message.getBytes(0, llLen))).append(encrypt);
		return encrypted;
	}
	
	protected ByteMessage decrypt(ByteMessage message, IoSession session) throws Exception {
		HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY); 
		int llLen = 0;
		// This mirrors encrypt with the same llLen, so any clear prefix is copied as it is and
		// only the rest is decrypted.
		byte[] decrypt = inisafeSession.decrypt(message.getBytes(llLen));
		ByteMessage decrypted = (new ByteMessage(message.getBytes(0, llLen))).append(decrypt);
		return decrypted;
	}
}
