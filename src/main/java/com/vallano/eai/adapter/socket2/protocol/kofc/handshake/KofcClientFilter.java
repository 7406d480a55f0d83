package com.vallano.eai.adapter.socket2.protocol.kofc.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * KOFC 핸드쉐이크를 client 측에서 진행하는 Filter. 핸드쉐이크가 끝나면 수신 메시지를 복호화하여 다음 Filter로 전달한다.
 *
 */
public class KofcClientFilter extends KofcFilter {
	
	/**
	 * Creates a new {@link KofcClientFilter} instance
	 */
	public KofcClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 세션이 오픈되면 핸드쉐이크 작업의 시작이다. 따라서 핸드쉐이크 최초 작업 Key_Init을 진행한다.
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {

		// hand shake 클래스 생성 후 세션에 저장  
		HandShakeManager kofcSession = new HandShakeManager();
		// Each connection gets its own manager. process reads it back under the same key, so key
		// state never crosses sessions.
		session.setAttribute(KOFC_SESSION_KEY, kofcSession);
		
		// 처리 시작 
		process(nextFilter, session, null);
	}

	/**
	 * 메시지가 들어오면 현재 상태에 따라 핸드쉐이크 과정 또는 메시지 처리를 진행한다. 메시지는 ByteMessage의 형태로
	 * 전달된다.
	 */
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Every frame, whether handshake or business, goes through process. The cast relies on the
		// codec before this filter emitting ByteMessage.
		ByteMessage m = (ByteMessage) message;

		process(nextFilter, session, m);
	}
	
	/**
	 * 실제 핸드쉐이크 작업을 처리한다. initech protocol을 통한 초기화 작업은 client가 먼저 
	 * 초기화를 시작하고 server는 그에 대한 답신을 주는 순으로 처리되며 이 작업에 대한 구분은 세션에 담겨져 있는
	 * FilterState의 상태로 확인된다.
	 * @param nextFilter
	 * @param session
	 * @param message
	 * @throws Exception
	 */
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		try {
			// The state is kept per session, so each connection steps through the handshake on its
			// own. Every branch except STATE_INIT reads message, so the null passed from
			// sessionOpened only works while the state is STATE_INIT.
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			
			// 세션에 상태 객체가 없으면 새로 생성하여 저장한다
 			if ( filterState == null ) {
 				filterState = new FilterState();
 				session.setAttribute(FILTER_STATE_KEY, filterState);
 			} 
 			
 			// 세션에 저장되어 있는 처리 클래스 리턴 
		 	HandShakeManager kofcSession = (HandShakeManager) session.getAttribute(KOFC_SESSION_KEY);
		 	byte[] b = null;
		 	ByteBuffer buffer = null;
		 	switch (filterState.state) {
		 		// 세션이 Open되고 first message를 보내는 상태이다. 
		 		case STATE_INIT:
		 			filterState.state = State.STATE_INIT;
					session.setAttribute(SESSION_STATE, filterState.state.toString());
					b = kofcSession.initHandShakeClient(null);
					
					// Every handshake frame is exactly 4096 bytes: the key, then spaces up to the
					// limit. A key longer than 4096 bytes overflows the buffer and ends in the
					// catch block.
					buffer = ByteBuffer.allocate(4096).limit(4096);
					buffer.put(b);
					while (buffer.hasRemaining()) {
						buffer.put(" ".getBytes());
					}
					
					byte[] initIndividualBytes = new byte[4096];
					// position(0) rewinds over the filled buffer so all 4096 bytes are copied out.
					buffer.position(0).get(initIndividualBytes);
					
					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG )
						logger.debug(context.getAdapterName() + " | KofcClientFilter | <SEND> KEY_INIT" + CommonLib.hexDump(initIndividualBytes));
					session.write(initIndividualBytes);
	
					// The state advances only after the write, so the next received frame is
					// handled as the reply to KEY_INIT.
					filterState.state = State.STATE_UPDATE;
					setSessionState(session, filterState.state.toString());
					break;
				// first message에 대한 응답이 도착한 상태이다. 
				case STATE_UPDATE:
					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG )
						logger.debug(context.getAdapterName() + " | KofcClientFilter | <RECV> KEY_INIT response");
					
					// Only the first 1496 bytes of the reply go to the manager. The rest of the
					// 4096-byte frame is ignored.
					b = kofcSession.updateHandShakeClient(message.getBytes(0, 1496));
					buffer = ByteBuffer.allocate(4096).limit(4096);
					buffer.put(b);
					while (buffer.hasRemaining()) {
						buffer.put(" ".getBytes());
					}
					byte[] updateIndividualBytes = new byte[4096];
					buffer.position(0).get(updateIndividualBytes);
					
					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG )
						logger.debug(context.getAdapterName() + " | KofcClientFilter | <SEND> KEY_UPDATE" + CommonLib.hexDump(updateIndividualBytes));
					
					session.write(updateIndividualBytes);
					
					filterState.state = State.STATE_FINAL;
					setSessionState(session, filterState.state.toString());
					break;
				// second message에 대한 응답이 도착한 상태이다.
				case STATE_FINAL:
					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG )
						logger.debug(context.getAdapterName() + " | KofcClientFilter | <RECV> KEY_UPDATE response");
					
					// Likewise, only the first 116 bytes of this reply are used.
					b = kofcSession.finalHandShakeClient(message.getBytes(0, 116));
					buffer = ByteBuffer.allocate(4096).limit(4096);
					buffer.put(b);
					// The final key is space-padded up to offset 96, where the encrypted password
					// starts. A key of 96 bytes or more gets no padding, and the password follows
					// it directly.
					while (buffer.hasRemaining() && buffer.position() < 96) {
						buffer.put(" ".getBytes());
					}
					
					// The password is encrypted with this session's manager, after
					// finalHandShakeClient has run on it.
					byte[] updateEncKey = kofcSession.encrypt(context.getKofcPassword().getBytes());
					buffer.put(updateEncKey);
					
					while (buffer.hasRemaining()) {
						buffer.put(" ".getBytes());
					}
					
					byte[] finalIndividualBytes = new byte[4096];
					buffer.position(0).get(finalIndividualBytes);
					
					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG )
						logger.debug(context.getAdapterName() + " | KofcClientFilter | <SEND> KEY_FINAL" + CommonLib.hexDump(finalIndividualBytes));
					
					session.write(finalIndividualBytes);
					
					// 핸드쉐이크 완료. 이제부터는 실제 비지니스 데이타가 왔다고 간주 
					filterState.state = State.STATE_MESSAGE;
					setSessionState(session, filterState.state.toString());

					if ( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG ) {
						adapter.addRecentLog(context.getAdapterName() + " | KofcClientFilter | handshake finished ...");
						logger.debug(context.getAdapterName() + " | KofcClientFilter | handshake finished ...");
					}
					
					// The next filter learns of the session only after KEY_FINAL is sent, so it
					// never sees handshake frames.
					nextFilter.sessionCreated(session);
					nextFilter.sessionOpened(session);
					break;
				// 핸드쉐이크를 통한 키 교환이 완료되었다면 이제부터는 비즈니스 메시지는 처리하는 과정이다. 
				case STATE_MESSAGE:
					message = decrypt(message, session);
					nextFilter.messageReceived(session, message);
					break;
				default:
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		} catch (Exception e) {
			// Errors are logged in three places and raised as an SMS alert, then rethrown wrapped
			// with the adapter name.
			adapter.addRecentError(context.getAdapterName() + " | kofc error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | kofc error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | kofc error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

			throw new Exception(context.getAdapterName() + " | kofc error - " + e.getMessage(), e);
		}
	}
}
