/*
 * Drives the client side of an INISAFE key exchange over a MINA session as a three-step handshake,
 * then decrypts incoming application messages. sessionOpened stores a HandShakeManager in the
 * session and calls process with no message, which sends the first key frame. Each later received
 * frame moves the per-session FilterState from STATE_INIT through STATE_UPDATE and STATE_FINAL to
 * STATE_MESSAGE. The next filter's sessionCreated and sessionOpened fire only after the final key
 * frame is sent, so downstream filters see the session open only once the handshake is done.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec.InisafeConstants;
import com.initech.inisafenet.HandShakeManager;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafeClientFilter extends InisafeFilter {
	
	
	public InisafeClientFilter(ISocketAdapter adapter) {
        super(adapter);
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)	throws Exception {
		// The HandShakeManager holds this connection's key state, and encrypt and decrypt in the
		// base class read it back from this attribute, so it must be stored before process runs.
		HandShakeManager inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
		session.setAttribute(INISAFE_SESSION_KEY, inisafeSession);
		// With no message, process relies on sessionCreated having set the state to STATE_INIT, so
		// this call sends the first key frame.
		process(nextFilter, session, null);
	}
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) 
	throws Exception { 
		ByteMessage m = (ByteMessage)message;
		process(nextFilter, session, m);
	}
	
  /**
   * Dispatches on the session's FilterState. Each handshake state consumes one server frame (none
   * for STATE_INIT) and sends one key frame; STATE_MESSAGE validates and decrypts application data
   * before passing it on.
   */
  protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) 
  throws Exception {
	try {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);
		ByteBuffer buffer = null;
		byte[] buf = null;
		
		switch (filterState.state) {
	    	case STATE_INIT: 
	    		// The handshake idle limit is timeout minus 5 seconds, so timeout must exceed 5. A
	    		// timeout of 30 gives 25, while 5 is rejected because it would give 0.
	    		if (context.getTimeout() <= 5) {
	    			throw new Exception("invalid timeout(" + context.getTimeout() + ") value . set timeout must be 5 or more. ");
	    		}
	    		
	    		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout() - 5);
	    		
	    		filterState.state = State.STATE_INIT;
	    		session.setAttribute(SESSION_STATE, filterState.state.toString());
	    		
	    		buf = inisafeSession.initHandShakeClient(null);
	    		// The length field is ENCRYPTED_LL_LENGTH characters wide and counts itself plus
	    		// the payload, matching the frame size allocated on the next line.
	    		String ll = CommonLib.getFormatString(buf.length+InisafeConstants.ENCRYPTED_LL_LENGTH,InisafeConstants.ENCRYPTED_LL_LENGTH);
	    		buffer = ByteBuffer.allocate(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length).limit(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length);
	    		buffer.put(ll.getBytes());
	    		buffer.put(buf);
	    		byte[] keyMessage = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length];
				// The two puts left the position at the end, so it is reset to 0 before the whole
				// frame is copied into keyMessage.
				buffer.position(0).get(keyMessage);
	    		
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | <SEND> KEY_INIT");
				}
	    		// The frame is written as a raw byte array. filterWrite wraps it, and because the
	    		// state is not yet STATE_MESSAGE it goes out unencrypted.
	    		session.write(keyMessage);
	    		
	    		filterState.state = State.STATE_UPDATE;
	    		setSessionState(session, filterState.state.toString());
	    		break;
	    	case STATE_UPDATE: 
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | <RECV> KEY_INIT response");
				}
	    		
				// message is the server's reply to KEY_INIT; the null message from sessionOpened
				// only ever reaches STATE_INIT.
				buf = inisafeSession.updateHandShakeClient(message.getBytes());
	    		ll = CommonLib.getFormatString(buf.length+InisafeConstants.ENCRYPTED_LL_LENGTH,InisafeConstants.ENCRYPTED_LL_LENGTH);
	    		buffer = ByteBuffer.allocate(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length).limit(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length);
	    		buffer.put(ll.getBytes());
	    		buffer.put(buf);
	    		keyMessage = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length];
				buffer.position(0).get(keyMessage);

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | <SEND> KEY_UPDATE");
				}
	    		session.write(keyMessage);
	    		
	    		filterState.state = State.STATE_FINAL;
	    		setSessionState(session, filterState.state.toString());
	    		break;
	    	case STATE_FINAL: 
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | <RECV> KEY_UPDATE response");
				}
	    		
				buf = inisafeSession.finalHandShakeClient(message.getBytes());
	    		ll = CommonLib.getFormatString(buf.length+InisafeConstants.ENCRYPTED_LL_LENGTH,InisafeConstants.ENCRYPTED_LL_LENGTH);
	    		buffer = ByteBuffer.allocate(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length).limit(InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length);
	    		buffer.put(ll.getBytes());
	    		buffer.put(buf);
	    		keyMessage = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH+buf.length];
				buffer.position(0).get(keyMessage);
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | <SEND> KEY_FINAL");
				}
	    		session.write(keyMessage);
	    		
	    		filterState.state = State.STATE_MESSAGE;
	    		setSessionState(session, filterState.state.toString());
	    		
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentLog(context.getAdapterName() + " | InisafeClientFilter | handshake finished ...");
					logger.debug(context.getAdapterName() + " | InisafeClientFilter | handshake finished ...");
				}
	    		
				// The base sessionCreated does not forward to the next filter, so downstream
				// filters are told of the session here, after the handshake.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;
	    	case STATE_MESSAGE:
	        	validateMessage(message);
	        	message = decrypt(message, session);
	        	nextFilter.messageReceived(session, message);
	        	break;
	    	default:
	    		// Reached for STATE_START, which this switch has no case for.
	    		throw new Exception("<RECV> invalid message during handshake .. : " + message);
		}
	} catch (Exception e) {
		// On any failure the error is logged three ways and an SMS alert is sent. The session is
		// then removed from the adapter pool and closed before the wrapped exception is rethrown.
		adapter.addRecentError(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
		logger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
		errLogger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
		SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
		nextFilter.filterClose(session);
		adapter.getSessionPool().remove(session);
		
		session.close();
		
		throw new Exception(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
	}
   }
}
