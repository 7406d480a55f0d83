/*
 * Runs the server side of an INISAFE Net key exchange in front of a MINA filter chain, then checks
 * and decrypts each later payload. sessionOpened stores a HandShakeManager on the session, and
 * messageReceived hands each ByteMessage to process. process keeps a FilterState on the session
 * and moves it from STATE_INIT to STATE_UPDATE to STATE_FINAL to STATE_MESSAGE, one step per
 * received message. Downstream filters learn that the session was created and opened only after
 * the final step succeeds, and from then on see only decrypted payloads. Any failure logs the
 * error, closes the session and rethrows.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.exception.INISAFENetException;
import com.initech.inisafenet.util.INISAFENetCryptoUtil;

import java.util.Arrays;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafePayloadServerFilter extends InisafePayloadFilter {

	public InisafePayloadServerFilter(ISocketAdapter adapter) {
		
		super(adapter);
	}
	
	/**
	 * Creates one HandShakeManager per connection from the configured path, for process to use
	 * later. nextFilter.sessionOpened is not called here, so the rest of the chain does not see
	 * the session open until the handshake completes in STATE_FINAL.
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		
		HandShakeManager inisafeSession = null;
		
		try {			
			inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
			session.setAttribute(INISAFE_SESSION_KEY, inisafeSession);
			
		}
		catch (INISAFENetException e) {
			throw e;
		}
	}

	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		
		// The cast expects the filter ahead of this one to deliver ByteMessage objects. It sits
		// outside process's try block, so a ClassCastException skips the error cleanup there.
		ByteMessage m = (ByteMessage)message;
		
		process(nextFilter, session, m);
	}
	
	protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		
		HandShakeManager inisafeSession = null;
		
		try {
			// The FilterState is created on the first message and kept on the session, so each
			// later message resumes from the step the last one reached.
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			inisafeSession = (HandShakeManager)session.getAttribute(INISAFE_SESSION_KEY);
			// Without the manager set in sessionOpened no step can run, so the exception routes
			// straight to the catch block's cleanup.
			if(inisafeSession == null) {
				throw new Exception("inisafe session is not established");
			}
			
			ByteBuffer buffer = null;
			
			switch(filterState.state) {
				case STATE_INIT:						
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | <RECV> KEY_INIT");
					
					byte[] initKey = inisafeSession.initHandShake(message.getBytes());
			
					// The reply is zero-padded to the fixed receive payload length. If initKey is
					// longer than that length, put throws and the catch block closes the session.
					buffer = ByteBuffer.allocate(this.context.getRecvPayloadLength()).limit(this.context.getRecvPayloadLength());
					buffer.put(initKey);
					// Rewinding to 0 makes write send the whole fixed-length buffer rather than
					// nothing past the written key.
					buffer.position(0);
					
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | <SEND> KEY_INIT response");
					session.write(buffer);
					filterState.state = State.STATE_UPDATE;
					
					setSessionState(session, filterState.state.toString());
					
					break;
					
				case STATE_UPDATE:						
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | <RECV> KEY_UPDATE");
					
					byte[] idpw32 = message.getBytes(384, 32);
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | id_pw : " + idpw32.toString());
					
					byte[] updateKey = inisafeSession.updateHandShake(message.getBytes());
			
					// A new array is already zero-filled, so only the first updateKey.length bytes
					// carry data. The rest pads the reply to the fixed length.
					byte[] updateKeyBuffer = new byte[this.context.getRecvPayloadLength()];
					System.arraycopy(updateKey, 0, updateKeyBuffer, 0, updateKey.length);
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | <SEND> KEY_UPDATE response");
					session.write(updateKeyBuffer);
					filterState.state = State.STATE_FINAL;
					
					setSessionState(session, filterState.state.toString());
			
					break;
					
				case STATE_FINAL:				
					// Any result other than 1 aborts the handshake and closes the session through
					// the catch block.
					if(inisafeSession.finalHandShake(message.getBytes(0, 96)) != 1) {
						throw new Exception("<RECV> invalid message during handshake .. : " + message);
					}
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | <RECV> KEY_FINAL");
					
					//////////////////
					//암복호화 구간
					////////////////////
					byte[] id_pw = message.getBytes(384, 32);
					
					id_pw = inisafeSession.i_decrypt(id_pw);
					
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | id_pw : " + id_pw.toString());
					filterState.state = State.STATE_MESSAGE;				
					setSessionState(session, filterState.state.toString());
					
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentLog("InisafePayloadServerFilter | handshake finished ...");
						logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | handshake finished ...");
					}
				
					// emulate session created
					nextFilter.sessionCreated(session);
					// Forwarding these events only now replays the normal session start for
					// downstream filters, which were held back in sessionOpened.
					nextFilter.sessionOpened(session);
					
					break;
					
				case STATE_MESSAGE:
					// 마지막 48바이트 중 앞 20바이트가 SHA1 무결성 값
					byte[] bm = new byte[4048];
					// The body is everything except the 48-byte trailer. For a 4096-byte message,
					// the body is bytes 0 to 4047, the hash is bytes 4048 to 4067, and the IV
					// below is body bytes 4032 to 4047.
					bm = message.getBytes(0, message.size() - 48);
					
			    	byte[] verify = message.getBytes(message.size() - 48, 20);
			    	
			    	INISAFENetCryptoUtil cryptoUtil = new INISAFENetCryptoUtil();					
					byte[] hashBuf = cryptoUtil.getDigest(bm, "SHA1");		
			    	
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
				    	logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | bm : " + CommonLib.hexDump(bm));
				    	logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | hashBuf : " + CommonLib.hexDump(hashBuf));
				    	logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | verify : " + CommonLib.hexDump(verify));
					}
					
			    	// A mismatch closes the session here. The thrown exception then also passes
			    	// through the catch block, which logs it and rethrows.
			    	if(!Arrays.equals(hashBuf, verify)) {
			    		
			    		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
							adapter.addRecentLog(context.getAdapterName() + " | InisafePayloadServerFilter | Integrity Verification Fail");
							logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | Integrity Verification Fail");
			    		}
						
						nextFilter.filterClose(session);
						adapter.getSessionPool().remove(session);
						session.close();
						
						throw new Exception(context.getAdapterName() + " | initech error - ");
					}
			    	
			    	buffer = ByteBuffer.allocate(this.context.getSendPayloadLength()).limit(this.context.getSendPayloadLength());
			    	// 암호문 마지막 16바이트를 다음 IV로 사용
			    	byte[] iv = new byte[16];
			    	// The fixed offset 4032 requires a body of at least 4048 bytes. A shorter one
			    	// makes arraycopy throw, and that failure goes through the catch block.
			    	System.arraycopy(bm, 4032, iv, 0, 16);
					
					logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | Before decrypt" + CommonLib.hexDump(bm));
					buffer.put(inisafeSession.i_decrypt(bm));
					// The IV is set only after decrypting this body, so the next message's
					// decryption continues from the last ciphertext block of this one.
					inisafeSession.setIV(iv);
					buffer.position(0);
					
					message = new ByteMessage(buffer);
					logger.debug(context.getAdapterName() + " | InisafePayloadServerFilter | After decrypt" + message.hexDump());
					nextFilter.messageReceived(session, message);
					break;
					
				default:
					// Any state outside the four handled ones is treated as a broken handshake.
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
			
		} catch(Exception e) {
			// Every failure in process ends here. It is recorded in the adapter's recent errors
			// and both loggers, and an SMS alert is sent with a fixed code. The session is then
			// closed and removed from the pool, and the error is rethrown with the adapter name
			// prefixed.
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + (e.getMessage()), e);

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
