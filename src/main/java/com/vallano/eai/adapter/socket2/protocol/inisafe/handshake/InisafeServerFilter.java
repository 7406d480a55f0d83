/*
 * Runs the server side of a per-session key handshake, then decrypts application messages.
 * sessionOpened stores a HandShakeManager_RSA in the session, and messageReceived hands each
 * ByteMessage to process. process keeps a FilterState in the session and advances it on each
 * message: init, update, final, then message traffic. Each handshake reply is sent with a 4-byte
 * length prefix that counts itself. Any failure is logged and alerted, the session is closed, and
 * the exception is rethrown.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager_RSA;
import com.initech.inisafenet.exception.INISAFENetException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * 이니세이프의 서버 필터를 구현한다.
 * 
 */
public class InisafeServerFilter extends InisafeFilter {
    
    public InisafeServerFilter(ISocketAdapter adapter) {
        super(adapter);
    }

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		try {
			// Each session gets its own handshake manager, built from the configured path; a
			// creation error propagates and the session never gets a manager.
			HandShakeManager_RSA inisafeSession = new HandShakeManager_RSA(context.getInisafeConfigPath());
			// process reads this attribute back on every message and fails if it is absent.
			session.setAttribute("INISAFE_SESSION_KEY", inisafeSession);
		} catch (INISAFENetException e) {
			throw e;
		}
	}

	
	public void messageReceived(NextFilter nextFilter, IoSession session , Object message) throws Exception{
		ByteMessage byteMessage = (ByteMessage)message;
		process(nextFilter, session, byteMessage);
	}
	
    protected void process(NextFilter nextFilter, IoSession session , ByteMessage message) throws Exception {
    	
    	HandShakeManager_RSA inisafeSession = null;
    	try {
	    	FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
	    	if(filterState == null) {
	    		filterState = new FilterState();
	    		session.setAttribute(FILTER_STATE_KEY, filterState);
	    	}
	    	
	    	// 핸드쉐킹을 한다.
	    	inisafeSession = (HandShakeManager_RSA)session.getAttribute("INISAFE_SESSION_KEY");
	    	
	    	// This fires if the session open did not store a manager, and the catch block then
	    	// closes the session.
	    	if(inisafeSession == null){throw new Exception("inisafe session is not established");}
	    	ByteBuffer buffer = null;
	    	
	    	switch(filterState.state) {
	    		case STATE_INIT :
	    			// 타임아웃이 5 미만일 때 에러
	       			if (context.getTimeout() < 5) {
	                    throw new Exception("invalid timeout(" + context.getTimeout() + ") value . set timeout must be 5 or more. ");
	                }
	    			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_INIT");}
	    			
	    			byte[] initKey = inisafeSession.initHandShake(message.getBytes());
					// The length value includes the 4 prefix bytes; a 128-byte key gives 132. The
					// formatted string must encode to exactly 4 bytes to fill the 4+n buffer.
					String initIndividualLL = CommonLib.getFormatString(initKey.length + 4, 4);
					buffer = ByteBuffer.allocate(initKey.length + 4).limit(4+initKey.length);
					buffer.put(initIndividualLL.getBytes());
					buffer.put(initKey);
					byte[] initIndividualBytes = new byte[4+initKey.length];
					// The buffer is rewound to 0 and copied out whole, so session.write receives a
					// plain byte array of prefix plus key.
					buffer.position(0).get(initIndividualBytes);
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {logger.debug(context.getAdapterName() + " | InisafeServerFilter | <SEND> KEY_INIT response");}	    		
					session.write(initIndividualBytes);
					
					// The next message from this peer is treated as the key update.
					filterState.state = State.STATE_UPDATE;
	    			setSessionState(session, filterState.state.toString());
	    			
	    			return;
	    			
	    		case STATE_UPDATE :
	    			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_UPDATE");}

	    			// This reply is framed like the init reply: a self-inclusive 4-byte length,
	    			// then the update key.
	    			byte[] updateKey = inisafeSession.updateHandShake(message.getBytes());
					String updateIndividualLL = CommonLib.getFormatString(updateKey.length + 4, 4);
					buffer = ByteBuffer.allocate(updateKey.length + 4).limit(4+updateKey.length);
					buffer.put(updateIndividualLL.getBytes());
					buffer.put(updateKey);
					byte[] updateIndividualBytes = new byte[4+updateKey.length];
					buffer.position(0).get(updateIndividualBytes);
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {logger.debug(context.getAdapterName() + " | InisafeServerFilter | <SEND> KEY_UPDATE response");}	    		
					session.write(updateIndividualBytes);
					
					// The following message must be the final handshake step.
					filterState.state = State.STATE_FINAL;
					setSessionState(session, filterState.state.toString());
	    			
	    			return;
	    			
	    		case STATE_FINAL : 
	    			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_FINAL");}
	    			
					// Only a return value of 1 completes the handshake; any other value aborts the
					// session through the catch block.
					if(inisafeSession.finalHandShake(message.getBytes()) != 1) {
						throw new Exception("<RECV> invalid message during handshake .. : " + message);
					}
					
					filterState.state = State.STATE_MESSAGE;
	    			setSessionState(session, filterState.state.toString());
	    			
	    			// client 어댑터가 stop일 경우 재시작
					ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
					// A group with no registered adapters is treated as empty, so no restart is
					// tried.
					if(adapters == null) adapters = new ISocketAdapter[0];
					
					// Only the first client adapter in the group is examined, and the loop breaks
					// after it whether or not it was restarted; join blocks until its start
					// completes.
					for(int i=0;i<adapters.length;i++) {
						if(adapters[i].getContext().isClient()) {
							if(adapters[i].getState()==ISocketAdapter.State.STOPPED) {
								adapters[i].start().join();
							}
							break;
						}
					}
					
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentLog("InisafeServerFilter | handshake finished ...");
						logger.debug(context.getAdapterName() + " | InisafeServerFilter | handshake finished ...");					
					}
					
					// Downstream filters and the handler learn of the session only now, after the
					// keys are agreed, so they never see a half-established session.
					nextFilter.sessionCreated(session);
					nextFilter.sessionOpened(session);
					
	    			return;
	    			
	    		case STATE_MESSAGE :
	    			// 전문 검증
	    			validateMessage(message);
	    			
	    			// Each message is validated and then replaced by its decrypted form before it
	    			// is passed on.
	    			message = decrypt(message, session);
    				nextFilter.messageReceived(session, message);
					
	    			return;
					
	    		// Any state outside the four handled ones rejects the message.
	    		default :
	    			// 정상적인 절차로 진행하지 않음.
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
	    	}
    	}catch(Exception e) {
    		// Every failure, including handshake and decryption errors, is recorded to the
    		// adapter, both loggers and an SMS alert.
    		adapter.addRecentError(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
    		logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
    		errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
    		SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
    		
    		// Downstream filters are told first, then the session leaves the adapter's pool and is
    		// closed, so the pool never holds a closed session.
    		nextFilter.filterClose(session);
    		adapter.getSessionPool().remove(session);
    		session.close();
    		throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
    	}
    }
    
    
}
