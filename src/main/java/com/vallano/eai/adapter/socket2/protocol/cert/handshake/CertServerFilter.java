/*
 * Server side of the handshake. It echoes the client's first message (challenge) and second
 * message (auth) back unchanged, advancing the shared FilterState each time. After echoing the
 * auth message it replays sessionCreated and sessionOpened to the next filter. From then on every
 * message is forwarded.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.handshake;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.cert.message.CertMessage;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class CertServerFilter extends CertFilter {
	

	public CertServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 핸드셰이크 메시지는 그대로 돌려보내고, 이후 메시지는 다음 필터로 전달한다.
	 */
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message)
			throws Exception {

        FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);

        // A decoder earlier in the chain must produce CertMessage objects; any other type fails
        // here with ClassCastException.
        CertMessage m = (CertMessage) message;

        // There is no default branch, but all three State values are handled.
        switch ( filterState.state ) {
            case STATE_CHALLENGE:
        		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
        		logger.debug(context.getAdapterName() + " | CertServerFilter | "+"<RECV> challenge : " + m.hexDump());

        		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
        		logger.debug(context.getAdapterName() + " | CertServerFilter | "+"<SEND> challenge : " + m.hexDump());
        		
        		// The received message is echoed back as its own reply.
        		session.write(m.getBytes());
                filterState.state = State.STATE_AUTH;
                setSessionState(session, filterState.state.toString());
                break;
            case STATE_AUTH:
        		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
        		logger.debug(context.getAdapterName() + " | CertServerFilter | "+"<RECV> auth : " + m.hexDump());
        		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
        		logger.debug(context.getAdapterName() + " | CertServerFilter | "+"<SEND> auth : " + m.hexDump());

        		session.write(m.getBytes());
                filterState.state = State.STATE_MESSAGE;
                setSessionState(session, filterState.state.toString());

                // This is where downstream filters and the handler first learn of the session.
                nextFilter.sessionCreated(session);
                nextFilter.sessionOpened(session);
                break;
            case STATE_MESSAGE:
        		// Data messages are logged at the DEBUG trace level, while handshake steps need
        		// TRACE.
        		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
        		logger.debug(context.getAdapterName() + " | CertServerFilter | "+"<RECV> : " + m.hexDump());
                nextFilter.messageReceived(session, message);
                break;
        }

	}
}
