/*
 * Runs the client side of a two-step handshake before later filters see the session. On open it
 * sends a challenge message; the first reply triggers an auth message, the second reply completes
 * the handshake, and after that every message passes straight through. The handshake step is kept
 * in a FilterState stored in the session under FILTER_STATE_KEY, and each change is also recorded
 * through setSessionState.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.cert.message.CertMessage;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class CertClientFilter extends CertFilter {

	public CertClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session)
			throws Exception {

		CertMessage mm = new CertMessage();
		
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
    		logger.debug(context.getAdapterName() + " | CertClientFilter | <SEND> challenge : " + mm.hexDump());
    	}
		
		// sessionOpened is not forwarded here; later filters get it only once the auth reply
		// arrives.
		session.write(mm.getBytes());
		
	}
	
	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session,
            Object message) throws Exception {

		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		// The cast requires each incoming message to be a ByteMessage; any other type fails with
		// ClassCastException.
		ByteMessage  m = (ByteMessage) message;

		CertMessage mm;

		switch (filterState.state) {
		case STATE_CHALLENGE:
			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
				logger.debug(context.getAdapterName() + " | CertClientFilter | <RECV> challenge : " + m.hexDump());
			}

			// The auth message comes from the same no-argument constructor as the challenge.
			mm = new CertMessage();

			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
				logger.debug(context.getAdapterName() + " | CertClientFilter | <SEND> auth : " + mm.hexDump());
			}
			session.write(mm.getBytes());
	
			filterState.state = State.STATE_AUTH;
			setSessionState(session, filterState.state.toString());
			break;
			
		case STATE_AUTH:
			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
				logger.debug(context.getAdapterName() + " | CertClientFilter | <RECV> auth : " + m.hexDump());
			}
			
			filterState.state = State.STATE_MESSAGE;
			setSessionState(session, filterState.state.toString());
			
			// The created and opened events are held back until now, so the next filter starts
			// only after both handshake replies.
			nextFilter.sessionCreated(session);
			nextFilter.sessionOpened(session);
			break;

		case STATE_MESSAGE:
			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG){
				logger.debug(context.getAdapterName() + " | CertClientFilter | <RECV> : " + m.hexDump());
			}
			
			nextFilter.messageReceived(session, message);
			break;
			
		default:
			// Any state outside the three handled ones is rejected, with the message included in
			// the error text.
			throw new Exception("<RECV> invalid message during handshake .. : " + m);
		}
		
	}
	

}
