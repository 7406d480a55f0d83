/*
 * Runs the server side of a three-step key exchange on each connection, then decrypts traffic once
 * the exchange is done. sessionOpened creates a HandShakeManager from the configured path and
 * stores it on the session. messageReceived hands each ByteMessage to process, which reads a
 * per-session FilterState and moves it from INIT to UPDATE to FINAL to MESSAGE, one step per
 * received message. Any exception in process logs the error, raises an SMS alert, closes the
 * session, removes it from the adapter's pool and is rethrown wrapped.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec.InisafeConstants;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.exception.INISAFENetException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafeServerFilter extends InisafeFilter {
	
	public InisafeServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		try {
			// The handshake object lives in a session attribute so that each connection keeps its
			// own exchange state; process fails on any session where this did not run first.
			HandShakeManager inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
      		session.setAttribute("INISAFE_SESSION_KEY", inisafeSession);
      	} catch (INISAFENetException e) {
      		throw e;
      	}
	}
	
	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
        ByteMessage m = (ByteMessage) message;
        process(nextFilter, session, m);
    }
	
	
	protected void process(IoFilter.NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		InisafeFilter.FilterState filterState;
		ByteBuffer buffer;
		HandShakeManager inisafeSession = null;
		
		try {
			// The state object is created lazily on the first message and stored on the session,
			// so later messages continue from the step reached.
			filterState = (InisafeFilter.FilterState) session.getAttribute(FILTER_STATE_KEY);
	        if (filterState == null) {
	            filterState = new InisafeFilter.FilterState();
	            session.setAttribute(FILTER_STATE_KEY, filterState);
	        }
			
			inisafeSession = (HandShakeManager) session.getAttribute("INISAFE_SESSION_KEY");
			// Without a HandShakeManager no step can run, so the message is rejected and the error
			// path closes the session.
			if (inisafeSession == null) throw new Exception("inisafe session is not established");
			
			buffer = null;
			switch( filterState.state ) {
			case STATE_INIT :
				// A timeout below 5 is rejected, as the error text says 5 or more is
				// allowed.
				if (context.getTimeout() >= 5)	{
				} else throw new Exception("invalid timeout("+context.getTimeout()+") value . set timeout must be 5 or more. ");
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_INIT");
				
				byte[] initKey = inisafeSession.initHandShake (message.getBytes());
				
				// The length prefix counts itself plus the key, so a 100-byte key with a prefix
				// length of 4 yields 104. The buffer is sized on the assumption that the formatted
				// prefix is exactly ENCRYPTED_LL_LENGTH bytes long.
				String initIndividualLL = CommonLib.getFormatString(initKey.length+InisafeConstants.ENCRYPTED_LL_LENGTH, InisafeConstants.ENCRYPTED_LL_LENGTH);
				buffer = ByteBuffer.allocate(InisafeConstants.ENCRYPTED_LL_LENGTH+initKey.length).limit(InisafeConstants.ENCRYPTED_LL_LENGTH+initKey.length);
				buffer.put(initIndividualLL.getBytes());
				buffer.put(initKey);
				byte[] initIndividualBytes = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH+initKey.length];
				// The buffer is rewound to 0 and copied into a plain array, because a byte array
				// is what is written to the session.
				buffer.position(0).get(initIndividualBytes);
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeServerFilter | <SEND> KEY_INIT response");
				
				session.write(initIndividualBytes);
				// The state advances only after the reply has been written, so the next message
				// from the peer is treated as the update step.
				filterState.state = InisafeFilter.State.STATE_UPDATE;
				setSessionState(session, filterState.state.toString());
				break;
			case STATE_UPDATE: 

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_UPDATE");
				
				// The update step frames its reply in the same way as the init step: a
				// self-inclusive length prefix followed by the key bytes.
				byte[] updateKey = inisafeSession.updateHandShake(message.getBytes());

				String updateIndividualLL = CommonLib.getFormatString(updateKey.length +InisafeConstants.ENCRYPTED_LL_LENGTH, InisafeConstants.ENCRYPTED_LL_LENGTH);
				buffer = ByteBuffer.allocate(InisafeConstants.ENCRYPTED_LL_LENGTH+updateKey.length).limit(InisafeConstants.ENCRYPTED_LL_LENGTH+updateKey.length);
				buffer.put(updateIndividualLL.getBytes());
				buffer.put(updateKey);
				byte[] updateIndividualBytes = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH+updateKey.length];
				buffer.position(0).get(updateIndividualBytes);
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeServerFilter | <SEND> KEY_UPDATE response");
				
				session.write(updateIndividualBytes);
				filterState.state = InisafeFilter.State.STATE_FINAL;
				setSessionState(session, filterState.state.toString());
				break;
			case STATE_FINAL :
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | InisafeServerFilter | <RECV> KEY_FINAL");

				// A return value of 1 is the only result accepted. Anything else is thrown and
				// closes the session.
				if (inisafeSession.finalHandShake(message.getBytes()) == 1) {
					filterState.state = InisafeFilter.State.STATE_MESSAGE;
					setSessionState(session, filterState.state.toString());
				} else throw new Exception("<RECV> invalid message during handshake .. : " + message);

				//client adapter가 정지되어 있으면 기동한다.
				ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
				if (adapters == null) adapters = new ISocketAdapter[0];

				// The loop stops at the first adapter that is a client, whether or not it needed
				// starting. join() blocks until that start has finished.
				for(int i=0; i<adapters.length;i++)	{
					if (!adapters[i].getContext().isClient()) continue;	
					if (adapters[i].getState() == ISocketAdapter.State.STOPPED ) adapters[i].start().join();
					break;
				}				
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentLog("InisafeServerFilter | handshake finished ...");
					logger.debug(context.getAdapterName() + " | InisafeServerFilter | handshake finished ...");
				}				
				
		        // Downstream filters learn that the session was created and opened only now, after
		        // the handshake, because sessionOpened above does not pass the event on.
		        nextFilter.sessionCreated(session);
		        nextFilter.sessionOpened(session);				

				break; 
			case STATE_MESSAGE :
				// Application data is validated and decrypted before it goes further, so the next
				// filter receives plaintext.
				validateMessage (message);			
				message = decrypt(message, session);
				nextFilter.messageReceived(session, message);
				break;
			default :
				throw new Exception("<RECV> invalid message during handshake .. : " + message);	
			} // End switch
		} catch (Exception e) {
			adapter.addRecentError(context.getAdapterName() + " | initech error - "+e.getMessage(), e);
			logger.error(context.getAdapterName() + " | initech error - "+e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - "+e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			// Later filters are closed out and the session is taken from the pool before it is
			// closed, so no pooled reference to a dead session remains.
			nextFilter.filterClose(session);
			adapter.getSessionPool().remove(session);
			session.close();
			throw new Exception(context.getAdapterName() + " | initech error - "+e.getMessage(), e);
		}
	}
}
