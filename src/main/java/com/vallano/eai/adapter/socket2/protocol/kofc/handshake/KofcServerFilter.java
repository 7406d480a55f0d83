/*
 * Runs the server side of a three-step key handshake on each session before application data
 * reaches later filters. sessionOpened builds a handshake manager from the configured path and
 * stores it on the session without passing the event on. process then walks a per-session
 * FilterState through INIT, UPDATE and FINAL, answering the first two steps with 4096-byte
 * space-padded replies. After FINAL succeeds, later messages are validated and decrypted before
 * being passed along.
 */
package com.vallano.eai.adapter.socket2.protocol.kofc.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.exception.INISAFENetException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class KofcServerFilter extends KofcFilter {
	public KofcServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		try {
			// Built once per session; process fails every message when this attribute is missing.
			HandShakeManager kofcSession = new HandShakeManager(context.getKofcConfigPath());
			
			session.setAttribute("KOFC_SESSION_KEY", kofcSession);
		} catch (INISAFENetException ie) {
			throw ie;
		}
	}
	
	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		ByteMessage m = (ByteMessage) message;
		process(nextFilter, session, m);
	}
	
	protected void process(IoFilter.NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		HandShakeManager kofcSession = null;
		try {
			// State lives on the session, so each connection advances through the handshake
			// independently.
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}

			kofcSession = (HandShakeManager) session.getAttribute("KOFC_SESSION_KEY");
			if (kofcSession == null) {
				throw new Exception("kofc session is not established");
			}
			
			// read message
			
			ByteBuffer buffer = null;
			
			switch (filterState.state) {
				case STATE_INIT: {
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(context.getAdapterName() + " | KofcServerFilter | <RECV> KEY_INIT");
					}

					// The whole message is decoded with the platform charset and stripped of
					// surrounding whitespace before it reaches the handshake manager.
					String init = new String(message.getBytes()).trim();
					byte[] initKey = kofcSession.initHandShake(init.getBytes());

					// Replies are fixed at 4096 bytes: the key goes first, and the rest is filled
					// with spaces one byte at a time, so the key must fit in 4096 bytes.
					buffer = ByteBuffer.allocate(4096).limit(4096);
					buffer.put(initKey);
					while (buffer.hasRemaining()) {
						buffer.put(" ".getBytes());
					}

					byte[] initIndividualBytes = new byte[4096];
					buffer.position(0).get(initIndividualBytes);
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(context.getAdapterName() + " | KofcServerFilter | <SEND> KEY_INIT response" + CommonLib.hexDump(initIndividualBytes));
					}
					
					session.write(initIndividualBytes);
					
					filterState.state = State.STATE_UPDATE;
					setSessionState(session, filterState.state.toString());

					break;
				}
				case STATE_UPDATE: {
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(context.getAdapterName() + " | KofcServerFilter | <RECV> KEY_UPDATE");
					}

					// The update message carries 384 bytes of key data followed by a 32-byte
					// password field.
					String update = new String(message.getBytes(0, 384)).trim();
					byte[] updateKey = kofcSession.updateHandShake(update.getBytes());

					// The field is padded with spaces: only the padding is cut, the cipher bytes stay.
					byte[] password = message.getBytes(384, 32);
					int passwordLength = password.length;
					while (passwordLength > 0 && password[passwordLength - 1] == ' ')
						passwordLength--;
					byte[] passwordKey = kofcSession.decrypt(java.util.Arrays.copyOf(password, passwordLength));
					
					session.setAttribute("PASSWORD", passwordKey);

					buffer = ByteBuffer.allocate(4096).limit(4096);
					buffer.put(updateKey);
					while (buffer.hasRemaining()) {
						buffer.put(" ".getBytes());
					}

					byte[] updateIndividualBytes = new byte[4096];
					buffer.position(0).get(updateIndividualBytes);
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(context.getAdapterName() + " | KofcServerFilter | <SEND> KEY_UPDATE response" + CommonLib.hexDump(updateIndividualBytes));
					}
					
					session.write(updateIndividualBytes);
					
					filterState.state = State.STATE_FINAL;
					setSessionState(session, filterState.state.toString());

					break;
				}
				case STATE_FINAL: {
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						logger.debug(context.getAdapterName() + " | KofcServerFilter | <RECV> KEY_FINAL");
					}

					String recvFinal = new String(message.getBytes()).trim();
					// Any result other than 1 from the final step fails the handshake.
					if (kofcSession.finalHandShake(recvFinal.getBytes()) != 1) {
						throw new Exception("<RECV> invalid final message during handshake .. : " + message);
					}

					filterState.state = State.STATE_MESSAGE;
					setSessionState(session, filterState.state.toString());

					// start the first client adapter of the group if it is stopped
					ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
					// Only the first client adapter of the group is considered: the loop breaks
					// after it whether or not it was started, and join makes this thread wait for
					// the start.
					for (int i = 0; i < adapters.length; i++) {
						if (!adapters[i].getContext().isClient()) {
							continue;	
						}
						if (adapters[i].getState() == ISocketAdapter.State.STOPPED) {
							adapters[i].start().join();
						}
						break;
					}
					
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentLog("KofcServerFilter | handshake finished ...");
						logger.debug(context.getAdapterName() + " | KofcServerFilter | handshake finished ...");
					}
					
					// sessionOpened above did not pass its event on, so later filters first see
					// the session here, once the handshake is complete.
					nextFilter.sessionCreated(session);
					nextFilter.sessionOpened(session);
					
					break;
				}
				case STATE_MESSAGE: {
					// Data messages go through the inherited validation and decryption before
					// moving down the chain.
					validateMessage(message);
					message = decrypt(message, session);
					nextFilter.messageReceived(session, message);
					break;
				}
				default:
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			nextFilter.filterClose(session);
			adapter.getSessionPool().remove(session);
			session.close();

			throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
		}		
	}
}
