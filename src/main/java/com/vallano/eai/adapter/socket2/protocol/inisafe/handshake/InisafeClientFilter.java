/*
 * Runs the client side of a three-step key exchange as a MINA filter, then decrypts incoming
 * messages once the exchange is done. sessionOpened creates the handshake manager, stores it as a
 * session attribute, and calls process with no message to send the first key. Each received
 * message then advances the FilterState kept in the session: INIT sends the initial key, UPDATE
 * answers the server's reply, FINAL sends the final key, and MESSAGE validates and decrypts.
 * Downstream filters hear sessionCreated and sessionOpened only after FINAL. Any failure logs,
 * raises an SMS alert, closes the session and rethrows.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager_RSA;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * 
 * InisafeClientFilter.(client side)
 * 
 * 이니세이프 핸드셰이크를 수행 및 암호화/복호화를 수행한다.
 * 
 */
public class InisafeClientFilter extends InisafeFilter {

	public InisafeClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		// 핸드셰이크를 위한 INI Key생성
		HandShakeManager_RSA inisafeSession = new HandShakeManager_RSA();
		inisafeSession.TEST_MODE = false;
		session.setAttribute(INISAFE_SESSION_KEY, inisafeSession);
		
		// The INIT step never reads the message, so null is passed. The state it starts from is
		// the STATE_INIT set earlier by sessionCreated.
		process(nextFilter, session, null);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Received data is expected to be a ByteMessage already; any other type fails this cast
		// before process runs.
		ByteMessage m = (ByteMessage)message;
		process(nextFilter, session, m);
	}

	/**
	 * 핸드셰이크 상태에 따라 키를 교환하거나, 핸드셰이크가 끝난 경우 수신 전문을 복호화하여 다음 필터로 넘긴다.
	 */
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}			
			// 세션의 INI Key를 가져온다.
			HandShakeManager_RSA inisafeSession = (HandShakeManager_RSA)session.getAttribute(INISAFE_SESSION_KEY);

			ByteBuffer buffer = null;
			byte[] individualBytes = null;
			// Handshaking Process
			switch(filterState.state) {
				case STATE_INIT:	// 새연결일 경우에 STATE_INIT가 있음. 
					// Idle time is in seconds and is set to timeout minus 5. For example, a
					// timeout of 30 gives 25. The parent sessionIdle closes any session still
					// short of STATE_MESSAGE when this fires. A timeout of 5 or less is rejected,
					// and the catch below closes the session.
					if(context.getTimeout() > 5) {	// 5초를 뺀다.. 5초인경우 에러가 발생됨
						// FEP get itself an idle time (timeout time - 5 ) 
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout() - 5);
					} else { 
						throw new Exception(new StringBuilder("invalid timeout(").append(context.getTimeout()).append(") value . set timeout must be 5 or more. ").toString()); 
					}
					// Records the current state as a string under SESSION_STATE, so an idle
					// timeout can report which step it stopped at.
					filterState.state = State.STATE_INIT;
					session.setAttribute(SESSION_STATE, filterState.state.toString());
					
					// 클라이언트 초기 키 생성
					byte[] initKey = inisafeSession.initHandShakeClient(null);
					// 저장할 형식으로 변환
					String initIndividualLL = CommonLib.getFormatString((initKey.length + 4), 4);
					// Each handshake block is a 4-byte length prefix followed by the key. The
					// length counts the prefix itself: a 128-byte key is passed as 132.
					buffer = ByteBuffer.allocate(4 + initKey.length).limit(4 + initKey.length);
					buffer.put(initIndividualLL.getBytes());
					buffer.put(initKey);
					individualBytes = new byte[4 + initKey.length];
					// The two puts leave the position at the limit, so it is reset to 0 before the
					// whole block is copied out.
					buffer.position(0).get(individualBytes);
					// Write...
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | <SEND> KEY_INIT").toString());
					}
					// This write goes back through filterWrite, which encrypts only in
					// STATE_MESSAGE, so the key block leaves unencrypted.
					session.write(individualBytes);
					// The next received message must be the server's reply to the initial key.
					filterState.state = State.STATE_UPDATE;
					setSessionState(session, filterState.state.toString());
					break;
				case STATE_UPDATE:
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | <RECV> KEY_INIT response").toString());
					}
					// From here on each step consumes the server's reply, so a missing message is
					// an error.
					if(message == null)
						throw new Exception("Message is NULL");
					byte[] updateKey = inisafeSession.updateHandShakeClient(message.getBytes());
					// 서버에 저장할 형식으로 변환
					String updateIndividualLL = CommonLib.getFormatString((updateKey.length + 4), 4);
					buffer = ByteBuffer.allocate(4 + updateKey.length).limit(4 + updateKey.length);
					buffer.put(updateIndividualLL.getBytes());
					buffer.put(updateKey);
					individualBytes = new byte[4 + updateKey.length];
					buffer.position(0).get(individualBytes);
					// Write...
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | <SEND> KEY_UPDATE").toString());
					}
					session.write(individualBytes);
					// The following reply answers the update key and is handled by the FINAL step.
					filterState.state = State.STATE_FINAL;
					setSessionState(session, filterState.state.toString());
					break;
				case STATE_FINAL:
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | <RECV> KEY_UPDATE response").toString());
					}
					if(message == null)
						throw new Exception("Message is NULL");
					byte[] finalKey = inisafeSession.finalHandShakeClient(message.getBytes());
					// 서버에 저장할 형식으로 변환
					String finalIndividualLL = CommonLib.getFormatString((finalKey.length + 4), 4);
					buffer = ByteBuffer.allocate(4 + finalKey.length).limit(4 + finalKey.length);
					buffer.put(finalIndividualLL.getBytes());
					buffer.put(finalKey);
					individualBytes = new byte[4 + finalKey.length];
					buffer.position(0).get(individualBytes);
					// Write...
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | <SEND> KEY_FINAL").toString());
					}
					// The state is still FINAL during this write, so the final key goes out
					// unencrypted. The switch to MESSAGE comes after it.
					session.write(individualBytes);
					filterState.state = State.STATE_MESSAGE;
					setSessionState(session, filterState.state.toString());
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentLog(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | handshake finished ...").toString());
						logger.debug(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | InisafeClientFilter | handshake finished ...").toString());
					}					
					// These events are withheld from downstream filters until keys are exchanged,
					// so later filters never see a session that cannot yet encrypt.
					nextFilter.sessionCreated(session);
					nextFilter.sessionOpened(session);
					break;
				case STATE_MESSAGE:
					if(message == null)
						throw new Exception("Message is NULL");
					// 전문 size, ll 필드 등을 검사한다.
					validateMessage(message);
					// 전문을 복호화 한다. ('Y'인 경우만) 복호화된 전문은 새로운 객체로 만들어진다.
					message = decrypt(message, session);
					// Passes on either the decrypted copy or, when the message is not flagged for
					// encryption, the original.
					nextFilter.messageReceived(session, message);
					break;
				// Catches STATE_START, which no step here handles.
				default:
					throw new Exception(new StringBuilder("<RECV> invalid message during handshake .. : ").append(message).toString());
			}
		} catch(Exception e) {
			// The same text goes to the recent-error list, the adapter log and the error log.
			adapter.addRecentError(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | inisafe error - ").append(e.getMessage()).toString(), e);
			logger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | inisafe error - ").append(e.getMessage()).toString(), e);			
			errLogger.error(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | inisafe error - ").append(e.getMessage()).toString(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			// Downstream filters are told to close, the session leaves the pool and is closed, and
			// the wrapped exception then reaches the caller.
			nextFilter.filterClose(session);
			adapter.getSessionPool().remove(session);
			session.close();
			throw new Exception(new StringBuilder(String.valueOf(context.getAdapterName())).append(" | inisafe error - ").append(e.getMessage()).toString(), e);
		}
	}
}
