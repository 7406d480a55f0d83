/*
 * Runs the client side of an INISAFE handshake over a MINA session, then decrypts incoming
 * payloads. On open, a HandShakeManager is stored in the session and process runs with no message,
 * which sends the first key packet. Each received message then moves the per-session FilterState
 * from STATE_UPDATE to STATE_FINAL to STATE_MESSAGE, sending one length-prefixed key packet per
 * step. Once the final packet is written, sessionCreated and sessionOpened go to the next filter,
 * and from then on each received message is decrypted before it moves on. Any failure is logged,
 * raises an SMS alert and closes the session.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafeNatnPayloadClientFilter extends InisafeNatnPayloadFilter {
	public InisafeNatnPayloadClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		// This relies on sessionCreated in the base filter having already set the state to
		// STATE_INIT, since process switches on that state and a null message is only accepted in
		// STATE_INIT.
		HandShakeManager inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
		session.setAttribute(INISAFE_SESSION_KEY, inisafeSession);
		process(nextFilter, session, null);
	}
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// The cast requires an earlier filter or decoder in the chain to deliver each frame as a
		// ByteMessage; any other type throws ClassCastException before process is reached.
		ByteMessage byteMessage = (ByteMessage)message;
		process(nextFilter, session, byteMessage);
		
	}
	
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		try {
			ByteBuffer individual_message = null;
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			// A FilterState created here has a null state, so the switch below throws and the
			// catch closes the session; the normal path uses the one made by sessionCreated.
			if(filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}

			HandShakeManager inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);

			switch (filterState.state) {
			case STATE_INIT:
				// The handshake must finish within the timeout less five seconds of idleness: a
				// timeout of 30 sets BOTH_IDLE to 25, and sessionIdle in the base filter closes a
				// session still short of STATE_MESSAGE when it fires.
				if(context.getTimeout() > 5) {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout()-5);
				} else {
					throw new Exception("invalid timeout("+context.getTimeout()+") value . set timeout must be 5 or more. ");
				}

				filterState.state = State.STATE_INIT;
				session.setAttribute(SESSION_STATE, filterState.state.toString());

				byte[] keyInit = inisafeSession.initHandShakeClient(null);
				// The key packet is framed with a four-character length field that counts itself:
				// a 120-byte keyInit gives the value 124 and a 124-byte buffer.
				String keyInitLL = CommonLib.getFormatString(keyInit.length+4, 4);
				individual_message = ByteBuffer.allocate(4+keyInit.length).limit(4+keyInit.length);
				individual_message.put(keyInitLL.getBytes());
				individual_message.put(keyInit);
				// The framed buffer is copied into a plain byte array, which filterWrite wraps as
				// a ByteMessage and sends unencrypted because the state is not STATE_MESSAGE.
				keyInit = new byte[4+keyInit.length];
				individual_message.position(0).get(keyInit);

				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | <SEND> KEY_INIT");
				session.write(keyInit);

				// The next incoming message is treated as the server's reply to the key init.
				filterState.state = State.STATE_UPDATE;
				setSessionState(session, filterState.state.toString());
				break;

			case STATE_UPDATE:
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | <RECV> KEY_INIT response");
				// A null message here means process ran without data while waiting for the server,
				// and this is treated as a protocol error that closes the session.
				if(message==null) {
					throw new Exception("Message is NULL");
				}
				byte[] keyUpdate = inisafeSession.updateHandShakeClient(message.getBytes());
				String keyUpdateLL = CommonLib.getFormatString(keyUpdate.length+4, 4);
				individual_message = ByteBuffer.allocate(4+keyUpdate.length).limit(4+keyUpdate.length);
				individual_message.put(keyUpdateLL.getBytes());
				individual_message.put(keyUpdate);
				keyUpdate = new byte[4+keyUpdate.length];
				individual_message.position(0).get(keyUpdate);

				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | <SEND> KEY_UPDATE");
				session.write(keyUpdate);

				// The same framing as the key init is used; the reply to this packet drives the
				// final step.
				filterState.state = State.STATE_FINAL;
				setSessionState(session, filterState.state.toString());
				break;

			case STATE_FINAL:
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | <RECV> KEY_UPDATE response");
				if(message==null) {
					throw new Exception("Message is NULL");
				}
				byte[] keyFinal = inisafeSession.finalHandShakeClient(message.getBytes());  
				String keyFinalLL = CommonLib.getFormatString(keyFinal.length+4, 4);
				individual_message = ByteBuffer.allocate(4+keyFinal.length).limit(4+keyFinal.length);
				individual_message.put(keyFinalLL.getBytes());
				individual_message.put(keyFinal);
				keyFinal = new byte[4+keyFinal.length];
				individual_message.position(0).get(keyFinal);

				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | <SEND> KEY_FINAL");
				session.write(keyFinal);

				// The state changes only after session.write has been called for the final packet,
				// and writes made once it is STATE_MESSAGE are encrypted by filterWrite.
				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());

				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentLog(context.getAdapterName() + " | InisafeNatnClientFilter | handshake finished ...");
					logger.debug(context.getAdapterName() + " | InisafeNatnClientFilter | handshake finished ...");
				}

				// The next filters get sessionCreated and sessionOpened only now, so they begin
				// with the handshake complete.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;

			case STATE_MESSAGE:
				if(message==null) {
					throw new Exception("Message is NULL");
				}
				// Decryption uses the HandShakeManager stored at sessionOpened, and the plain
				// message replaces the received one before it is passed on.
				message = decrypt(message, session);
				nextFilter.messageReceived(session, message);
				break;

			default:
				// This is reached for STATE_START, the one state that process has no branch for.
				throw new Exception("<RECV> invalid message during handshake .. : "+message);
			}
		} catch(Exception e) {
			// any error closes the connection
			adapter.addRecentError(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);

			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			// The next filters are told to close before the session leaves the adapter's pool and
			// is closed; the wrapped exception is then rethrown so the caller still sees the
			// failure.
			nextFilter.filterClose(session);
			
			adapter.getSessionPool().remove(session);
			session.close();
			throw new Exception(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
		}
	}
}
